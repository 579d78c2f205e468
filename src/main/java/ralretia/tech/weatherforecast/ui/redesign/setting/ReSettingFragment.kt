/*
 * Drives the settings screen: it paints a blurred background from the observed weather, shows the
 * current unit choices and switch states read from stored preferences, and routes taps and switch
 * toggles to dialogs, preference writes and notification scheduling. The host activity is cast to
 * StateChangeListener on attach and receives setupNotify and cancelNotify calls, so every host
 * must implement that interface. Unit dialogs from DialogHelper get this fragment as their
 * callback and return through onApply, which re-reads UnitConverter and refreshes the labels first
 * set in onViewCreated. Switch states are stored as the strings "on" and "off" under keys taken
 * from string resources, and read back with the same keys.
 */
package ralretia.tech.weatherforecast.ui.redesign.setting

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.uannia.dialoglib.MyDialog
import com.uannia.dialoglib.RateInterface

import jp.wasabeef.glide.transformations.BlurTransformation

import ralretia.tech.weatherforecast.DialogFragmentCallbackInterface
import ralretia.tech.weatherforecast.MyApplication
import ralretia.tech.weatherforecast.R
import ralretia.tech.weatherforecast.ui.redesign.ReBaseFragment
import ralretia.tech.weatherforecast.ui.redesign.ReMainActivity
import ralretia.tech.weatherforecast.ui.redesign.StateChangeListener
import ralretia.tech.weatherforecast.util.Constants
import ralretia.tech.weatherforecast.util.DialogHelper
import ralretia.tech.weatherforecast.util.Helper
import ralretia.tech.weatherforecast.util.PrefUtils
import ralretia.tech.weatherforecast.util.UnitConverter
import ralretia.tech.weatherforecast.network.responses.WeatherResponse

class ReSettingFragment : ReBaseFragment(R.layout.fragment_re_setting_2), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, RateInterface, DialogFragmentCallbackInterface {
    /**
     * Set in onAttach before any view callback runs; because it is lateinit, reading it before
     * attach throws.
     */
    lateinit var stateChangeListener: StateChangeListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement StateChangeListener.
        stateChangeListener = context as StateChangeListener
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.setShowBottomNav(true)
        ReMainActivity.logEvent("Setting2_Show")
        // The background follows the latest weather; a null response, or one whose status is
        // "error", leaves the current background untouched.
        viewModel.weather().observe(viewLifecycleOwner,
            Observer<WeatherResponse?> { weatherResponse ->
                if (weatherResponse != null) {
                    if (weatherResponse.status != "error") {
                        // Prefers the icon of the second forecast entry when the list has at least
                        // two entries. With a null list or a single entry (size 1), it falls back
                        // to the current weather icon. Both branches blur with radius 5.
                        if (weatherResponse.fch != null && weatherResponse.fch.size > 1) {
                            Glide.with(view)
                                .load(Helper.getBackground(weatherResponse.fch[1].icon))
                                .apply(RequestOptions.bitmapTransform(BlurTransformation(5)))
                                .into(requireView().findViewById<ImageView>(R.id.bg))
                        } else {
                            Glide.with(view)
                                .load(Helper.getBackground(weatherResponse.currentWeather.icon))
                                .apply(RequestOptions.bitmapTransform(BlurTransformation(5)))
                                .into(requireView().findViewById<ImageView>(R.id.bg))
                        }
                    }
                }
            })
        // These six labels show the values UnitConverter reports now. onApply repeats the same six
        // assignments after a dialog changes a setting, so a new label must be added in both
        // places.
        requireView().findViewById<TextView>(R.id.tv_unit_temp)
            .text = UnitConverter.getInstance(activity).temperatureUnit
        requireView().findViewById<TextView>(R.id.tv_unit_time)
            .text = UnitConverter.getInstance(activity).timeFormat
        requireView().findViewById<TextView>(R.id.tv_unit_date)
            .text = UnitConverter.getInstance(activity).dateFormat
        requireView().findViewById<TextView>(R.id.tv_unit_wind)
            .text = UnitConverter.getInstance(activity).windSpeedUnit
        requireView().findViewById<TextView>(R.id.tv_unit_pressure)
            .text = UnitConverter.getInstance(activity).pressureUnit
        requireView().findViewById<TextView>(R.id.tv_unit_refresh)
            .text = UnitConverter.getInstance(activity).refreshInterval
        requireView().findViewById<TextView>(R.id.currentVer).text =
            this.getString(R.string.version) + " 1.1.8"

        // Push notifications default to on. An empty stored value, meaning the setting was never
        // saved, checks the switch, and so does "on"; any other value leaves it unchecked.
        if (PrefUtils.getUserSettings(
                activity,
                getString(R.string.push_notifications)
            ) == ""
            || PrefUtils.getUserSettings(
                activity,
                getString(R.string.push_notifications)
            ) == "on"
        ) {
            view.findViewById<SwitchCompat>(weatherapp.weatherradar.weather.forecast.R.id.sw_notification)
                .isChecked = true
        }
        // Morning and evening reports default to off: the switch is checked only when the stored
        // value is exactly "on", so an empty value leaves it unchecked.
        if (PrefUtils.getUserSettings(
                activity,
                getString(R.string.morning_report)
            ) != ""
            && PrefUtils.getUserSettings(
                activity,
                getString(R.string.morning_report)
            ) == "on"
        ) {
            view.findViewById<SwitchCompat>(R.id.sw_morning)
                .isChecked = true
        }
        if (PrefUtils.getUserSettings(
                activity,
                getString(R.string.evening_report)
            ) != ""
            && PrefUtils.getUserSettings(
                activity,
                getString(R.string.evening_report)
            ) == "on"
        ) {
            view.findViewById<SwitchCompat>(R.id.sw_evening)
                .isChecked = true
        }
        // Listeners are attached only after the initial isChecked values are set. Otherwise
        // restoring state here would fire onCheckedChanged, which would rewrite preferences and
        // call setupNotify or cancelNotify.
        view.findViewById<SwitchCompat>(weatherapp.weatherradar.weather.forecast.R.id.sw_notification)
            .setOnCheckedChangeListener(this)
        view.findViewById<SwitchCompat>(R.id.sw_morning)
            .setOnCheckedChangeListener(this)
        view.findViewById<SwitchCompat>(R.id.sw_evening)
            .setOnCheckedChangeListener(this)
        // Every row uses this fragment as its click listener, and onClick dispatches on the view
        // id.
        view.findViewById<View>(R.id.layout_temp)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_wind_speed)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_pressure)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_refresh)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_time)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_rate)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_privacy)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_feedback)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_share)
            .setOnClickListener(this)
        view.findViewById<View>(R.id.layout_date)
            .setOnClickListener(this)
    }

    /**
     * Unit and format rows open a DialogHelper dialog titled with the setting name, with this
     * fragment as callback, so a confirmed choice returns through onApply. The rate, privacy,
     * feedback and share rows log an analytics event before acting.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_temp -> DialogHelper.newInstance(
                this,
                getString(R.string.temperature_unit),
                2
            )
                .show(requireFragmentManager(), null)
            R.id.layout_wind_speed -> DialogHelper.newInstance(
                    this,
                    getString(R.string.wind_speed_unit),
                    1
                )
                    .show(requireFragmentManager(), null)
            R.id.layout_pressure -> DialogHelper.newInstance(
                    this,
                    getString(R.string.pressure_unit),
                    1
                )
                    .show(requireFragmentManager(), null)
            R.id.layout_refresh -> DialogHelper.newInstance(
                    this,
                    getString(R.string.refresh_interval),
                    1
                )
                    .show(requireFragmentManager(), null)
            R.id.layout_time -> DialogHelper.newInstance(this, getString(R.string.time_format), 2)
                    .show(requireFragmentManager(), null)
            R.id.layout_date -> DialogHelper.newInstance(this, getString(R.string.date_format), 2)
                    .show(requireFragmentManager(), null)
            R.id.layout_rate -> {
                ReMainActivity.logEvent("Setting2_Rateus_clicked")
                // Passing this as the RateInterface lets the rate dialog report back through
                // onRate.
                MyDialog.getInstance().showRateDialog(
                    activity,
                    0,
                0,
                R.drawable.ic_star_filled,
                R.drawable.ic_star_outline,
                R.drawable.background_send_blue,
                -1,
                activity?.packageName,
                getString(R.string.appname),
                false,
                this
            ) }
            R.id.layout_privacy -> {
                ReMainActivity.logEvent("Setting2_Privacypolicy_clicked")
                openBrowser(requireContext(),"https://policy.example/privacy")
            }
            R.id.layout_feedback -> {
                ReMainActivity.logEvent("Setting2_Feedback_clicked")
                MyDialog.getInstance().showFeedBack(
                    context, 0,
                    getString(R.string.appname),
                    false
                )
            }
            R.id.layout_share -> {
                ReMainActivity.logEvent("Setting2_Shareapp_clicked")
                MyDialog.getInstance().shareApp(context)
            }
            else -> {}
        }
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. If startActivity throws, for example when no
     * installed app handles the intent, the exception is printed and the tap has no other effect.
     */
    fun openBrowser(context: Context, url: String) {
        val myWebLink = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            context.startActivity(myWebLink)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Each switch stores its new state as "on" or "off" under its own preference key; only the
     * notification switch also changes scheduling.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            weatherapp.weatherradar.weather.forecast.R.id.sw_notification -> {
                Log.d("NotiWork", "onCheckedChanged: called")
                PrefUtils.saveUserSettings(
                    activity,
                    getString(R.string.push_notifications),
                    if (!isChecked) "off" else "on"
                )
                // Turning notifications on asks the host to schedule them. Turning them off shows
                // the notice dialog and then asks the host to cancel them.
                if (isChecked) {
                    ReMainActivity.logEvent("Setting2_Notifications_On_clicked")
                    stateChangeListener.setupNotify()
                } else {
                    ReMainActivity.logEvent("Setting2_Notifications_Off_clicked")
                    showDialogNotice()
                    stateChangeListener.cancelNotify()
                }
            }
            R.id.sw_morning -> {
                PrefUtils.saveUserSettings(
                    activity,
                    getString(R.string.morning_report),
                    if (!isChecked) "off" else "on"
                )
            }
            R.id.sw_evening -> {
                PrefUtils.saveUserSettings(
                    activity,
                    getString(R.string.evening_report),
                    if (!isChecked) "off" else "on"
                )
            }
        }
    }

    /**
     * Shows a cancelable notice built from dialog_notice. Any exception while inflating or showing
     * it is logged under AppDebug and not rethrown, so the switch handler still goes on to call
     * cancelNotify.
     */
    private fun showDialogNotice() {
        try {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null)
            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true).create()
            if (dialog.window != null) {
                // A transparent window background lets the inflated layout supply the visible
                // background instead of the default dialog frame.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            dialog.show()

            // The OK button only dismisses. The preference is already saved, and cancelNotify runs
            // after this method returns whatever the user does with the dialog.
            view.findViewById<Button>(R.id.btn_ok).setOnClickListener { dialog.dismiss() }
        } catch (e: Exception) {
            Log.e("AppDebug", "showDialogNotice: " + e.message)
        }
    }

    override fun onRate() {
        // Records through PrefUtils that the user rated the app.
        PrefUtils.setRatedApp(activity)
    }

    /**
     * Runs when a unit dialog is applied. If the notification switch is checked, notifications are
     * set up again after the change; then the same six labels as in onViewCreated are refreshed
     * from UnitConverter.
     */
    override fun onApply() {
       if(requireView().findViewById<SwitchCompat>(R.id.sw_notification).isChecked)
           stateChangeListener.setupNotify()
        requireView().findViewById<TextView>(R.id.tv_unit_temp)
            .text = UnitConverter.getInstance(activity).temperatureUnit
        requireView().findViewById<TextView>(R.id.tv_unit_time)
            .text = UnitConverter.getInstance(activity).timeFormat
        requireView().findViewById<TextView>(R.id.tv_unit_date)
            .text = UnitConverter.getInstance(activity).dateFormat
        requireView().findViewById<TextView>(R.id.tv_unit_wind)
            .text = UnitConverter.getInstance(activity).windSpeedUnit
        requireView().findViewById<TextView>(R.id.tv_unit_pressure)
            .text = UnitConverter.getInstance(activity).pressureUnit
        requireView().findViewById<TextView>(R.id.tv_unit_refresh)
            .text = UnitConverter.getInstance(activity).refreshInterval
    }

    /**
     * Nothing is refreshed when a dialog is dismissed without applying, so the labels keep their
     * current values.
     */
    override fun onDismiss() {

    }

    /**
     * Handler() binds to the calling thread's looper, here the main thread, and resets
     * Constants.checkInter to false 1000 ms after each resume. Every resume without network shows
     * the no-internet alert again.
     */
    override fun onResume() {
        super.onResume()
        Handler().postDelayed({ Constants.checkInter = false }, 1000)
        if (!MyApplication.hasNetwork()) {
            showAlertDialogNoInternet()
        }
    }

 }
