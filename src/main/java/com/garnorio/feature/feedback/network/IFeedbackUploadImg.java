/*
 * Callback giving an image upload's outcome and its remote object path.
 */
package com.garnorio.feature.feedback.network;

public interface IFeedbackUploadImg {
    void onUpload(boolean success, String fileUrl);
}
