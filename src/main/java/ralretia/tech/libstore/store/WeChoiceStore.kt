/*
 * Defines a fixed catalogue of five apps for LibStore2. Each entry has an icon address and three
 * screenshot addresses, all built by appending file names to BASE_URL. showStore is the only
 * public entry point: it forwards the caller's container, preview resources and callback, and adds
 * the list from getListApp. The entries are created once, when the object is first used.
 */
package ralretia.tech.libstore.store

import android.content.Context
import android.widget.FrameLayout

import ralretia.tech.libstore.LibStore2
import ralretia.tech.libstore.LibStore2Callback
import ralretia.tech.libstore.model.OnlineAppChild

object WeChoiceStore {

    /**
     * Prefix shared by every icon and screenshot here. It must end in a slash because getImagesUrl
     * adds none.
     */
    private const val BASE_URL = "https://store-two.example/weather/appstore/"

    /**
     * Here appIcon is also a built address: getImagesUrl("ic_bigfont.png") gives BASE_URL followed
     * directly by ic_bigfont.png.
     */
    private val BIG_FONT = OnlineAppChild(
        appIcon = getImagesUrl("ic_bigfont.png"),
        appName = "Bigfont",
        appDescribe = "Easily change small font to big words",
        packageName = "bigfont.enlargefont.largerfont.changefontsize",
        listImages = listOf(
            getImagesUrl("bg_bigfont_1.jpg"),
            getImagesUrl("bg_bigfont_2.jpg"),
            getImagesUrl("bg_bigfont_3.jpg"),
        )
    )
    private val RING_TONE = OnlineAppChild(
        appIcon = getImagesUrl("ic_ringtone.png"),
        appName = "Android Ringtone",
        appDescribe = "100+ Ringtones for your phone for free",
        packageName = "com.free.ringtones.best.ringtone.app",
        listImages = listOf(
            getImagesUrl("bg_ringtone_1.jpg"),
            getImagesUrl("bg_ringtone_2.jpg"),
            getImagesUrl("bg_ringtone_3.jpg"),
        )
    )
    private val WEATHER_FORECAST = OnlineAppChild(
        appIcon = getImagesUrl("ic_weather.png"),
        appName = "Weather Forecast",
        appDescribe = "The most accurate weather app",
        packageName = "weatherapp.weatherradar.weather.forecast",
        listImages = listOf(
            getImagesUrl("bg_weather_1.jpg"),
            getImagesUrl("bg_weather_2.jpg"),
            getImagesUrl("bg_weather_3.jpg"),
        )
    )
    private val SOUND_CUT = OnlineAppChild(
        appIcon = getImagesUrl("ic_soundcut.png"),
        appName = "Sound Editor",
        appDescribe = "Easily to cut and merge audio by 1 tap",
        packageName = "com.ringtone.maker.mp3cutter.audio.editor",
        listImages = listOf(
            getImagesUrl("bg_sound_cut_1.jpg"),
            getImagesUrl("bg_sound_cut_2.jpg"),
            getImagesUrl("bg_sound_cut_3.jpg"),
        )
    )
    /**
     * Unlike the other entries, these screenshots use .png names. The name must carry the stored
     * file's real extension, because nothing is added to it.
     */
    private val ALARM_CLOCK = OnlineAppChild(
        appIcon = getImagesUrl("ic_alarm.png"),
        appName = "Alarm Clock",
        appDescribe = "Helps you be on time with interesting features for free",
        packageName = "com.time.alarm.clock.alarmclock",
        listImages = listOf(
            getImagesUrl("bg_alarm_1.png"),
            getImagesUrl("bg_alarm_2.png"),
            getImagesUrl("bg_alarm_3.png"),
        )
    )

    /**
     * Forwards everything to LibStore2.showStore with this object's catalogue placed before the
     * callback.
     */
    fun showStore(context: Context,
                  layoutContainer: FrameLayout,
                  previewIcon: Int,
                  previewImage: Int,
                  interaction: LibStore2Callback) {
        LibStore2.showStore(
            context,
            layoutContainer,
            previewIcon,
            previewImage,
            getListApp(),
            interaction)
    }

    /**
     * Plain string join: no encoding, no separator and no extension is added.
     */
    private fun getImagesUrl(name: String): String {
        return BASE_URL + name
    }

    /**
     * Returns a new list each call; this order is the order passed to LibStore2.
     */
    private fun getListApp(): List<OnlineAppChild> {
        return listOf(
            BIG_FONT, RING_TONE, WEATHER_FORECAST, SOUND_CUT, ALARM_CLOCK
        )
    }
}
