package com.garnorio.library.base.entity;

import api.response.model.ApiResponse;

/**
 * The backend's JSON envelope ({"status", "msg", "data"}) under the name the ad config and feedback
 * code use: it is ApiResponse.
 */
public class BaseRequestEntity<T> extends ApiResponse<T> {
}
