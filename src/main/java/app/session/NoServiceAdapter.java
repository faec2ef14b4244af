/*
 * Shows each name in the platform's simple one-line row, in the order of the list it is given.
 */
package app.session;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Lists the names of the individuals a session dialog warns about, one a row. */
public class NoServiceAdapter extends ArrayAdapter<String> {
    public NoServiceAdapter(ArrayList<String> individuals, Context context) {
        super(context, android.R.layout.simple_list_item_1, individuals);
    }
}
