/*
 * A single callback that passes the row position, the row's message data and its CheckBox, so the
 * implementer can read the box or toggle it.
 */
package listeners;

import android.widget.CheckBox;

import com.talbeno.android.data.pojo.CategoryMessagesResponse;

/**
 * Receives a tap on a system message row or its check box.
 */
public interface MessageActionListener {
    void onMessageSelected(int position, CategoryMessagesResponse.Result message, CheckBox checkBox);
}
