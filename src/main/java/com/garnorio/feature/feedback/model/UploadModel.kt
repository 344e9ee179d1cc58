package com.garnorio.feature.feedback.model

/**
 * One picked image: its local path, whether its upload succeeded (or is still running), and the
 * object key the server keeps it under.
 */
data class UploadModel(val path: String, var isSuccess: Boolean, var netPath: String?)
