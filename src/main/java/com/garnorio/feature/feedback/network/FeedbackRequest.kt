/*
 * Sends one feedback commit over Retrofit and reports the outcome to the caller's callback.
 * newFeedbackRequest only builds the request; nothing is sent until sendRequest enqueues the call
 * on the feedback API with the host's api path. Each outcome ends in exactly one callback, success
 * or failure.
 */
package com.garnorio.feature.feedback.network

import com.garnorio.feature.feedback.model.FeedbackDataEntity
import com.garnorio.library.base.entity.BaseRequestEntity
import lib.core.base.net.http.HttpRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One feedback commit: the advice text, the contact and the uploaded images' object keys, posted
 * to the feedback host's api path.
 */
class FeedbackRequest private constructor(
    private val des: String,
    private val contactInfo: String,
    private val images: List<String>,
    private val callBack: HttpRequest.LogReporterCallBack<BaseRequestEntity<FeedbackDataEntity>>
) {
    fun sendRequest() {
        // The object keys go as one comma-joined field, e.g. ["a", "b"] becomes "a,b" and an empty
        // list becomes an empty string.
        FeedbackRequestApi.INSTANCE.requestApi
            .commitFeedback(FeedbackNetworkManager.INSTANCE.api, des, contactInfo, images.joinToString(","))
            .enqueue(object : Callback<BaseRequestEntity<FeedbackDataEntity>> {
                override fun onResponse(
                    call: Call<BaseRequestEntity<FeedbackDataEntity>>,
                    response: Response<BaseRequestEntity<FeedbackDataEntity>>
                ) {
                    val body = response.body()
                    // An HTTP error status, or a success without a parsable body, counts as a
                    // failure carrying the status code, e.g. "http 500".
                    if (response.isSuccessful && body != null) {
                        callBack.onResponseSuccess(body, this@FeedbackRequest, false)
                    } else {
                        callBack.onResponseFailure(Exception("http " + response.code()), this@FeedbackRequest)
                    }
                }

                override fun onFailure(call: Call<BaseRequestEntity<FeedbackDataEntity>>, t: Throwable) {
                    // Network or parsing errors arrive here, wrapped in an Exception with the
                    // original as its cause.
                    callBack.onResponseFailure(Exception(t), this@FeedbackRequest)
                }
            })
    }

    companion object {
        fun newFeedbackRequest(
            des: String,
            contactInfo: String,
            images: List<String>,
            callBack: HttpRequest.LogReporterCallBack<BaseRequestEntity<FeedbackDataEntity>>
        ): FeedbackRequest {
            return FeedbackRequest(des, contactInfo, images, callBack)
        }
    }
}
