/*
 * Captures the session screen's views, lists and session name when it is built, then hands all of
 * them plus the clicked view to the static SessionActivity.runLoadedSession. The fields are final,
 * but the lists are held by reference, so runLoadedSession sees their contents at click time
 * rather than at construction.
 */
package app.serviceentry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talbeno.android.service_delivery.SessionActivity;

import java.util.ArrayList;
import java.util.List;

// Forwards the click together with the captured session state to SessionActivity
public final class SessionActionClickListener implements View.OnClickListener {
    public final SessionActivity sessionActivity;
    /**
     * The raw List and ArrayList types fix no element type, so the contents are not checked
     * against what runLoadedSession expects.
     */
    public final List individuals;
    public final CheckBox checkBox;
    public final List selectedItems;
    public final ListView listView;
    public final TextView startTextView;
    public final TextView endTextView;
    public final List firstItems;
    public final List secondItems;
    public final TextView statusTextView;
    public final List thirdItems;
    public final ArrayList fourthItems;
    public final String sessionName;
    public final ArrayList extraItems;

    /**
     * Arguments are stored in the same order runLoadedSession takes them, so reordering either one
     * silently swaps like-typed values such as the two TextViews.
     */
    public SessionActionClickListener(SessionActivity sessionActivity, List individuals, CheckBox checkBox, List selectedItems, ListView listView, TextView startTextView, TextView endTextView, List firstItems, List secondItems, TextView statusTextView, List thirdItems, ArrayList fourthItems, String sessionName, ArrayList extraItems) {
        this.sessionActivity = sessionActivity;
        this.individuals = individuals;
        this.checkBox = checkBox;
        this.selectedItems = selectedItems;
        this.listView = listView;
        this.startTextView = startTextView;
        this.endTextView = endTextView;
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.statusTextView = statusTextView;
        this.thirdItems = thirdItems;
        this.fourthItems = fourthItems;
        this.sessionName = sessionName;
        this.extraItems = extraItems;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed as the final argument after all the captured state.
        SessionActivity.runLoadedSession(this.sessionActivity, this.individuals, this.checkBox, this.selectedItems, this.listView, this.startTextView, this.endTextView, this.firstItems, this.secondItems, this.statusTextView, this.thirdItems, this.fourthItems, this.sessionName, this.extraItems, view);
    }
}
