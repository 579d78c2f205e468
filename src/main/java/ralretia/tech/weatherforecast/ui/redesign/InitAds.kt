package ralretia.tech.weatherforecast.ui.redesign

import com.dorlator.AdHolderOnline
import com.dorlator.server.AdsChild
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.splash.ReSplashFragment
import java.util.Stack

/**
 * Reads the per-screen ad lists shipped in res/raw/ads.json and hands them to AdHolderOnline.
 * Each list is stacked so that its first entry is on top, the one tried first.
 */
fun ReSplashFragment.initAds() {
    val type = object : TypeToken<Map<String, List<AdsChild>>>() {}.type
    // The keys are screen names, and each value is that screen's ad list in order of preference.
    val lists: Map<String, List<AdsChild>> =
        resources.openRawResource(R.raw.ads).reader().use { Gson().fromJson(it, type) }
    for ((screen, ads) in lists) {
        val stack = Stack<AdsChild>()
        // Pushed in reverse so the first entry ends up on top; for example, [a, b, c] pops a, then
        // b, then c.
        for (ad in ads.asReversed()) stack.push(ad)
        adsHashMap[screen] = stack
    }
    AdHolderOnline.setAdsMap(adsHashMap)
}
