/*
 * Receives either the About content, wrapped in a NameHolder, or an error message.
 */
package callbacks;

import app.model.NameHolder;

/**
 * Told by AboutUsLoadTask (get_AboutUs_Mobile) what the About screen shows, or why it could not
 * be loaded.
 */
public interface AboutUsCallback {
    void onContentLoaded(NameHolder content);

    void onError(String message);
}
