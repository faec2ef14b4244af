// Stand-in for AndroidX AppCompat SearchView: the framework SearchView, taking AppCompat's OnQueryTextListener.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike AppCompat, whose SearchView is its own widget built on LinearLayoutCompat, this one
 * extends the framework SearchView and adapts AppCompat's listener onto it.
 */
public class SearchView extends android.widget.SearchView {
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        if (listener == null) {
            super.setOnQueryTextListener((android.widget.SearchView.OnQueryTextListener) null);
            return;
        }
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.onQueryTextSubmit(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.onQueryTextChange(newText);
            }
        });
    }
}
