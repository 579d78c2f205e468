/*
 * Data record of one app whose icon and images are String addresses.
 */
package ralretia.tech.libstore.model

data class OnlineAppChild(
    val appIcon: String,
    val appName: String,
    val appDescribe: String,
    val packageName: String,
    val listImages: List<String>,
)
