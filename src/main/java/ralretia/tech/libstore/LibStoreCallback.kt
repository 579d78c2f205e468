package ralretia.tech.libstore

import ralretia.tech.libstore.model.AppChild

/**
 * Store events for the entry at position: the install button was tapped, then the confirm dialog
 * was answered yes or no.
 */
interface LibStoreCallback {
    /**
     * position is the entry's index in the list passed to showStore.
     */
    fun onInstall(position: Int, item: AppChild)
    fun onPositiveClick(position: Int, item: AppChild)
    fun onNegativeClick(position: Int, item: AppChild)
}
