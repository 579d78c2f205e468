/*
 * Supplies a ViewPager2 with exactly size header pages, each a fresh ItemHeaderFragment built from
 * its page position.
 */
package ralretia.tech.weatherforecast.ui.redesign.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class HeaderPagerAdapter(fa: FragmentActivity, val size: Int) : FragmentStateAdapter(fa) {
    override fun getItemCount(): Int {
        return size
    }

    override fun createFragment(position: Int): Fragment {
        return ItemHeaderFragment.newInstance(position)
    }
}
