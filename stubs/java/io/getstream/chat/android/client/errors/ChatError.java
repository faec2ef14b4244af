// Stand-in for Stream Chat client errors.ChatError (not served as a usable jar): a failed call's message and cause.
package io.getstream.chat.android.client.errors;

public class ChatError {

    private final String message;
    private final Throwable cause;

    public ChatError(String message) {
        this(message, null);
    }

    public ChatError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "ChatError(message=" + message + ")";
    }
}
