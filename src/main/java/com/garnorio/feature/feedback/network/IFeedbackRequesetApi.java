/*
 * Retrofit calls that POST form fields to a full URL supplied at call time through @Url: one asks
 * for a temporary upload URL by filename, the other submits feedback content, contact and images.
 */
package com.garnorio.feature.feedback.network;

import com.garnorio.feature.feedback.model.CheckUploadEntity;
import com.garnorio.feature.feedback.model.FeedbackDataEntity;
import com.garnorio.library.base.entity.BaseRequestEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface IFeedbackRequesetApi {
    @FormUrlEncoded
    @POST("")

    Call<BaseRequestEntity<CheckUploadEntity>> getUploadTempPath(@Url String path, @Field("filename") String file);

    @FormUrlEncoded
    @POST("")
    Call<BaseRequestEntity<FeedbackDataEntity>> commitFeedback(@Url String path, @Field("content") String des, @Field("contact") String contactInfo, @Field("images") String images);

}
