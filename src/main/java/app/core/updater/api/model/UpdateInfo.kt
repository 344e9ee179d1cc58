package app.core.updater.api.model

/**
 * One available update as the dialog shows it.
 */
data class UpdateInfo(
    val title: String,
    val description: String,
    val banner: String?,
    val forceUpdate: Boolean
)
