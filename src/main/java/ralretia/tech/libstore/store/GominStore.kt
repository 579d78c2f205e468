/*
 * Defines a fixed catalogue of seven apps as OnlineAppChild entries, and hands that catalogue to
 * LibStore2. Each entry's screenshot addresses are built by appending a file name to BASE_URL.
 * Callers use only showStore, which forwards the container, preview resources and callback
 * unchanged and adds the list from getListApp. The entries are created once, when the object is
 * first accessed, and are shared by every call.
 */
package ralretia.tech.libstore.store

import android.content.Context
import android.widget.FrameLayout

import ralretia.tech.libstore.LibStore2
import ralretia.tech.libstore.LibStore2Callback
import ralretia.tech.libstore.model.OnlineAppChild

object GominStore {

    /**
     * getImagesUrl appends names directly, so this prefix must keep its trailing slash. Because it
     * is const, it is ready before the entry properties below are initialized.
     */
    private const val BASE_URL = "https://store-one.example/qrcode/appstore/"

    /**
     * For example, getImagesUrl("bg_reverse_1.jpg") yields BASE_URL followed directly by
     * bg_reverse_1.jpg. Each entry lists three such screenshots.
     */
    private val REVERSE_VIDEO = OnlineAppChild(
        appIcon = "",
        appName = "Reverse Video",
        appDescribe = "Bring magic to your video with reverse effect",
        packageName = "com.gomin.rewind.reverse.video.magic",
        listImages = listOf(
            getImagesUrl("bg_reverse_1.jpg"),
            getImagesUrl("bg_reverse_2.jpg"),
            getImagesUrl("bg_reverse_3.jpg"),
        )
    )
    private val SLIDE_SHOW = OnlineAppChild(
        appIcon = "",
        appName = "Music Video Maker",
        appDescribe = "Create amazing video with music and photos",
        packageName = "com.gomin.slideshowmaker.videoeditor.videomaker.musicvideo",
        listImages = listOf(
            getImagesUrl("bg_music_1.jpg"),
            getImagesUrl("bg_music_2.jpg"),
            getImagesUrl("bg_music_3.jpg"),
        )
    )
    private val WIFI_HOTSPOT = OnlineAppChild(
        appIcon = "",
        appName = "Wifi Hotspot",
        appDescribe = "Easily create with hotspot & net share",
        packageName = "com.gomin.portable.wifi.hotspot",
        listImages = listOf(
            getImagesUrl("bg_wifi_hotspot_1.jpg"),
            getImagesUrl("bg_wifi_hotspot_2.jpg"),
            getImagesUrl("bg_wifi_hotspot_3.jpg"),
        )
    )
    private val WIFI_TESTER = OnlineAppChild(
        appIcon = "",
        appName = "Wifi Tester",
        appDescribe = "Check the internet speed in second!",
        packageName = "com.gomin.speedtest.network.speedcheck.internet",
        listImages = listOf(
            getImagesUrl("bg_wifi_test_1.jpg"),
            getImagesUrl("bg_wifi_test_2.jpg"),
            getImagesUrl("bg_wifi_test_3.jpg"),
        )
    )
    private val BLUR_PHOTO = OnlineAppChild(
        appIcon = "",
        appName = "Eraser Photo Editor",
        appDescribe = "Cut image and erase background easily",
        packageName = "com.gomin.photo.cut.paste.background.editor",
        listImages = listOf(
            getImagesUrl("bg_erase_1.jpg"),
            getImagesUrl("bg_erase_2.jpg"),
            getImagesUrl("bg_erase_3.jpg"),
        )
    )
    private val DECISION_ROULETTE = OnlineAppChild(
        appIcon = "",
        appName = "Decision Roulette",
        appDescribe = "Spin wheel to make decision easier",
        packageName = "com.gomin.spinthewheel.decisionapp.luckywheel",
        listImages = listOf(
            getImagesUrl("bg_wheel_1.jpg"),
            getImagesUrl("bg_wheel_2.jpg"),
            getImagesUrl("bg_wheel_3.jpg"),
        )
    )
    private val MOVI_PLAYER = OnlineAppChild(
        appIcon = "",
        appName = "Movi Player",
        appDescribe = "Supports all video formats and HD, 4k video",
        packageName = "com.video.player.mediaplayer.playvideo.hd",
        listImages = listOf(
            getImagesUrl("bg_movi_1.jpg"),
            getImagesUrl("bg_movi_2.jpg"),
            getImagesUrl("bg_movi_3.jpg"),
        )
    )

    /**
     * Passes its arguments to LibStore2.showStore in the same order and inserts the catalogue from
     * getListApp just before the callback.
     */
    fun showStore(context: Context,
                  layoutContainer: FrameLayout,
                  previewIcon: Int,
                  previewImage: Int,
                  interaction: LibStore2Callback) {
        LibStore2.showStore(
            context, layoutContainer, previewIcon, previewImage, getListApp(), interaction
        )
    }

    /**
     * Builds a new list on each call from the shared entry objects. This order is the order handed
     * to LibStore2.
     */
    private fun getListApp(): List<OnlineAppChild> {
        return listOf(
            REVERSE_VIDEO, SLIDE_SHOW, WIFI_HOTSPOT, WIFI_TESTER, BLUR_PHOTO, DECISION_ROULETTE, MOVI_PLAYER
        )
    }

    /**
     * Plain concatenation with no encoding or separator, so each name must be a URL-safe file name
     * relative to BASE_URL.
     */
    private fun getImagesUrl(name:String): String {
        return BASE_URL + name
    }
}
