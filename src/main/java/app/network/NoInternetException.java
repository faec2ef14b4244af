/*
 * IOException raised when the device is offline; it always carries the same fixed message.
 */
package app.network;

import java.io.IOException;

public class NoInternetException extends IOException {

    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
