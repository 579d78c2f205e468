package ralretia.tech.weatherforecast.ui.redesign

/**
 * Implemented by the host activity: schedules or cancels the weather notifications.
 */
interface StateChangeListener {
    /**
     * Schedules the works from the current settings.
     */
    fun setupNotify()
    /**
     * Cancels every scheduled notification work.
     */
    fun cancelNotify()
}
