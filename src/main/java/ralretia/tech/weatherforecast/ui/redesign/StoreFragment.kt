/*
 * Shows a store screen of five promoted apps inside the layout's container frame and turns each
 * store action into analytics events. onViewCreated builds the AppChild list and passes it, with a
 * LibStoreCallback, to LibStore.showStore. It also wires the back image to pop the navigation back
 * stack. Each callback passes its list position and an event kind to showLog, which turns them
 * into event names and sends each non-empty one through logEvent. The labels in showLog depend on
 * the order in which onViewCreated adds the apps.
 */
package ralretia.tech.weatherforecast.ui.redesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import ralretia.tech.libstore.LibStore
import ralretia.tech.libstore.LibStoreCallback
import ralretia.tech.libstore.model.AppChild
import ralretia.tech.weatherforecast.R

class StoreFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order of additions fixes each app's position, and showLog maps positions 0 to 4 to
        // labels in this same order.
        val list = ArrayList<AppChild>()

        list.add(
            AppChild(
                R.raw.ic_bigfont,
                "Bigfont",
                "Easily change small font to big words",
                listOf(R.raw.bg_bigfont_1, R.raw.bg_bigfont_2, R.raw.bg_bigfont_3),
                "bigfont.enlargefont.largerfont.changefontsize"
            )
        )
        list.add(
            AppChild(
                R.raw.ic_ringtone,
                "Android Ringtone",
                "100+ Ringtones for your phone for free",
                listOf(R.raw.bg_ringtone_1, R.raw.bg_ringtone_2, R.raw.bg_ringtone_3),
                "com.free.ringtones.best.ringtone.app"
            )
        )
        list.add(
            AppChild(
                R.raw.ic_weather,
                "Weather Forecast",
                "The most accurate weather app",
                listOf(R.raw.bg_weather_1, R.raw.bg_weather_2, R.raw.bg_weather_3),
                "weatherapp.weatherradar.weather.forecast"
            )
        )
        list.add(
            AppChild(
                R.raw.ic_soundcut,
                "Sound Editor",
                "Easily to cut and merge audio by 1 tap",
                listOf(R.raw.bg_soundcut_1, R.raw.bg_soundcut_2, R.raw.bg_soundcut_3),
                "com.ringtone.maker.mp3cutter.audio.editor"
            )
        )
        list.add(
            AppChild(
                R.raw.ic_alarm, "Alarm Clock",
                "Helps you be on time with interesting features for free",
                listOf(R.raw.bg_alarm_1, R.raw.bg_alarm_2, R.raw.bg_alarm_3),
                "com.time.alarm.clock.alarmclock"
            )
        )


        // requireView is valid here because onViewCreated runs after onCreateView has returned the
        // view.
        LibStore.showStore(
            requireContext(),
            requireView().findViewById<FrameLayout>(R.id.container),
            list,
            object : LibStoreCallback {
                // The strings "in", "yes" and "no" must match the branches in showLog, or that
                // action logs nothing.
                override fun onInstall(position: Int, item: AppChild) {
                    showLog("in", position)
                }

                override fun onPositiveClick(position: Int, item: AppChild) {
                    showLog("yes", position)
                }

                override fun onNegativeClick(position: Int, item: AppChild) {
                    showLog("no", position)
                }
            }
        )


        // Popping the back stack returns to whichever destination opened the store.
        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            Navigation.findNavController(view).popBackStack()
        }
    }

    // Builds the analytics event names for a store action at the given position.
    private fun showLog(event: String, position: Int) {
        // A position outside 0 to 4 leaves type empty, so names come out as "Store_Dialog__Show".
        var type = ""
        when (position) {
            0 -> {
                type = "Bigfont"
            }

            1 -> {
                type = "Ringtone"
            }

            2 -> {
                type = "Weather"
            }

            3 -> {
                type = "Soundcut"
            }

            4 -> {
                type = "Alarm"
            }
        }

        var dialogEvent = ""
        var storeEvent = ""
        // For example, showLog("in", 2) sets "Store_Weather_CTA_Clicked" and
        // "Store_Dialog_Weather_Show", while showLog("no", 2) sets only
        // "Store_Dialog_Weather_No_Clicked".
        when (event) {
            "in" -> {
                storeEvent = "Store_${type}_CTA_Clicked"
                dialogEvent = "Store_Dialog_${type}_Show"
            }

            "no" -> {
                dialogEvent = "Store_Dialog_${type}_No_Clicked"
            }

            "yes" -> {
                dialogEvent = "Store_Dialog_${type}_Yes_Clicked"
            }
        }

        // Only the "in" event sets storeEvent, so that event is logged before the dialog event,
        // and an unknown event logs nothing.
        if (storeEvent != "") {
            logEvent(storeEvent)
        }

        if (dialogEvent != "") {
            logEvent(dialogEvent)
        }
    }

    /**
     * All events from this screen go through the activity's static logger.
     */
    private fun logEvent(name: String) {
        ReMainActivity.logEvent(name)
    }
}
