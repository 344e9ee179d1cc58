package com.garnorio.feature.feedback.model

/**
 * The answer to an upload-path request: the presigned URL the file is PUT to.
 */
data class CheckUploadEntity(val url_put: String?)
