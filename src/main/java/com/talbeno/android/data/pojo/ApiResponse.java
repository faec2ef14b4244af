/*
 * A mutable holder that a producer fills through setters and a screen reads. Callers branch on
 * status (SSOLoginActivity skips LOADING), cast data to the type they expect, and see statusCode 0
 * until it is set.
 */
package com.talbeno.android.data.pojo;

import app.chat2.ResourceStatus;

/**
 * What a REST call gave back to the screen: loading / success / error, the HTTP status code,
 * the error message and the parsed body.
 */
public class ApiResponse<T> {
    private ResourceStatus status;
    private String message;
    private T data;
    private int statusCode;

    public ResourceStatus getStatus() {
        return status;
    }

    public void setStatus(ResourceStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
