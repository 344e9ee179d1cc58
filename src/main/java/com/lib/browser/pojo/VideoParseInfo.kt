package com.lib.browser.pojo

/**
 * What the page's analysis script reports for a video page (JSON read by Gson in VideoJsBridge).
 */
data class VideoParseInfo(
    var title: String = "",
    var pageUrl: String? = null,
    var coverUrl: String = "",
    var time: Long = 0,
    var files: List<VideoFile> = emptyList()
) {
    /** The files under the name the analysis result reads them by. */
    val videos: List<VideoFile>? get() = files

    /**
     * One downloadable stream of the video.
     */
    data class VideoFile(
        var fid: String = "",
        var url: String = "",
        var size: Long = 0,
        var extension: String = "",
        var label: String = "",
        var referer: String? = null,
        var width: Int = 0,
        var height: Int = 0,
        var contentType: String = "",
        var filename: String = ""
    )
}
