/*
 * Turns failed calls into ApiResponse objects with status ERROR and null data, so callers get a
 * single error shape. parseError(ResponseBody, int) reads the body text and extracts
 * Exception.Message. parseError(JSONObject, int) does the same from an object that is already
 * parsed. parseFailure wraps a Throwable's message with status code -1.
 */
package com.talbeno.android.data.pojo;

import app.chat2.ResourceStatus;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ErrorParser {

    public ApiResponse parseError(ResponseBody responseBody, int statusCode) {
        ApiResponse serverResponse = new ApiResponse<>();

        String message = "Some error occurred";
        String res="";
        try {
            if (responseBody != null) {
                // responseBody.string() consumes the body, so it can be read only once; the text
                // is kept in res for the fallback below.
                res = responseBody.string();
            } else {
                res = message;
            }
            // If the text is not JSON, or has no Exception object or Message, the catch runs
            // instead. For example, a plain-text body "Not found" fails here and becomes the
            // message itself, and a null body yields the default text.
            JSONObject jsonObject = new JSONObject(res);

            JSONObject jsonExObject = jsonObject.getJSONObject("Exception");
            serverResponse.setStatus(ResourceStatus.ERROR);
            serverResponse.setData(null);
            serverResponse.setMessage(jsonExObject.getString("Message"));
            serverResponse.setStatusCode(statusCode);


        }catch (Exception e){
            serverResponse.setStatus(ResourceStatus.ERROR);
            serverResponse.setData(null);
            // res is empty only when the body was an empty string, or when string() threw before
            // res was assigned; in both cases the default text is used.
            if (res.isEmpty()){
                serverResponse.setMessage(message);
            } else {
                serverResponse.setMessage(res);
            }

            serverResponse.setStatusCode(statusCode);
            e.printStackTrace();
        }
        return serverResponse;
    }

    public ApiResponse parseError(JSONObject rootObject, int statusCode) {
        ApiResponse serverResponse = new ApiResponse<>();

        // Expected shape: {"Exception": {"Message": ...}}
        try {
            JSONObject jsonObject = rootObject.getJSONObject("Exception");
            serverResponse.setStatus(ResourceStatus.ERROR);
            serverResponse.setData(null);
            serverResponse.setMessage(jsonObject.getString("Message"));
            serverResponse.setStatusCode(statusCode);


        }catch (Exception e){
            serverResponse.setStatus(ResourceStatus.ERROR);
            serverResponse.setData(null);
            serverResponse.setMessage("Some error occurred");
            // On this path the status code is set to 400, whatever statusCode argument was passed
            // in.
            serverResponse.setStatusCode(400);
            e.printStackTrace();
        }
        return serverResponse;
    }

    public ApiResponse parseFailure(Throwable t) {
        ApiResponse serverResponse = new ApiResponse<>();
        try {

            serverResponse.setStatus(ResourceStatus.ERROR);
            serverResponse.setData(null);
            serverResponse.setMessage(t.getMessage());
            // -1 stands for a failure with no HTTP status; t.getMessage() can be null for
            // exceptions created without a message.
            serverResponse.setStatusCode(-1);
        } catch (Exception e) {
            serverResponse.setStatus(ResourceStatus.ERROR);
            serverResponse.setData(null);
            serverResponse.setMessage("Some error occurred");
            serverResponse.setStatusCode(400);
            e.printStackTrace();
        }
        return serverResponse;
    }
}
