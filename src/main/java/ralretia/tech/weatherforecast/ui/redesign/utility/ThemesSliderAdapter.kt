/*
 * Gives a ViewPager2 owned by the given fragment a single page, and the when maps every position
 * to a new WidgetsFragment.
 */
package ralretia.tech.weatherforecast.ui.redesign.utility

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class ThemesSliderAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return 1
    }

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            else -> WidgetsFragment.newInstance()
        }
    }
}
