package com.garnorio.library.base.entity;

/**
 * The envelope of the backend's JSON answers ({"status": 1, "msg": "...", "data": ...}; status 1 means
 * success).
 */
public class BaseRequestEntity<T> {
    private int status;
    private String msg;
    private T data;

    public BaseRequestEntity() {
    }

    public BaseRequestEntity(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 1;
    }
}
