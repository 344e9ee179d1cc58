package com.app.module.update.model

/**
 * One APK to download for an update: where it is and which version it holds (the file is named
 * after the version, so a finished download is reused).
 */
data class DownloadInfo(val url: String, val version: Long)
