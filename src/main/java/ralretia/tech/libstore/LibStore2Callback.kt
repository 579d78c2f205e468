package ralretia.tech.libstore

import ralretia.tech.libstore.model.OnlineAppChild

/**
 * Same events as LibStoreCallback, for the online catalogue.
 */
interface LibStore2Callback {
    /**
     * Same order as LibStoreCallback: install tap, then yes or no.
     */
    fun onInstall(position: Int, item: OnlineAppChild)
    fun onPositiveClick(position: Int, item: OnlineAppChild)
    fun onNegativeClick(position: Int, item: OnlineAppChild)
}
