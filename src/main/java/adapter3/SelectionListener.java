package adapter3;

import app.model.ClientProfile;

/**
 * Callback fired when a client profile is chosen.
 */
public interface SelectionListener {
    void onSelected(ClientProfile profile);
}
