// Stand-in for Stream Chat client utils.Result (not served as a usable jar): the data of a call or its ChatError.
package io.getstream.chat.android.client.utils;

import io.getstream.chat.android.client.errors.ChatError;

public class Result<T> {

    private final T data;
    private final ChatError error;

    public Result(T data) {
        this(data, null);
    }

    public Result(ChatError error) {
        this(null, error);
    }

    private Result(T data, ChatError error) {
        this.data = data;
        this.error = error;
    }

    public static <T> Result<T> success(T data) {
        return new Result<>(data, null);
    }

    public static <T> Result<T> error(ChatError error) {
        return new Result<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public T data() {
        if (error != null) {
            throw new IllegalStateException("Result is not successful. Check result.isSuccess before reading the data");
        }
        return data;
    }

    public ChatError error() {
        if (error == null) {
            throw new IllegalStateException("Result is successful, not an error. Check result.isSuccess before reading the error");
        }
        return error;
    }
}
