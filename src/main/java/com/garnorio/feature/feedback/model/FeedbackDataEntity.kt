package com.garnorio.feature.feedback.model

/**
 * The answer to a feedback commit: the id the log archive is uploaded under.
 */
data class FeedbackDataEntity(val feedback_id: String?)
