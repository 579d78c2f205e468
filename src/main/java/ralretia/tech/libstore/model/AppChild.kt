/*
 * Data record of one app, with Int icon and image values.
 */
package ralretia.tech.libstore.model

data class AppChild(
    val appIcon: Int,
    val appName: String,
    val appDescribe: String,
    val listImages: List<Int>,
    val packageName: String,
)
