package adapter3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list. Each section is an optional header row followed by its items.
 * Subclasses supply the counts and views. The total is cached, so notifyDataSetChanged must be
 * called after the sections change.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener {

    public SectionedBaseAdapter() {
        // -1 marks the count as not computed yet.
        cachedCount = -1;
    }

    // Rows taken by a section: its items plus one for the header, if it has one
    private int getSectionSize(int i) {
        return getSectionItemCount(i) + (!isHeaderSection(i) ? 0 : 1);
    }

    public boolean areHeadersSelectable() {
        return false;
    }

    /**
     * Turns a flat position into an index within its section. Example: sections of sizes 3 and 2,
     * both with headers, give section 1 an offset of 4. Position 6 is then child 1 of section 1,
     * and the header row maps to -1.
     */
    protected int getChildPosition(int i) {
        int j = getSectionIndex(i);
        int k = i - getSectionOffset(j);
        if (isHeaderSection(j)) {
            return k - 1;
        } else {
            return k;
        }
    }

    public abstract Object getChild(int groupPosition, int childPosition);

    public int getChildType(int i, int j) {
        return 0;
    }

    public abstract View getChildView(int i, int j, View view, ViewGroup viewgroup);

    public int getHeaderTypeCount() {
        return 1;
    }

    /**
     * Walks sections until their running size passes i. Example: with sizes 4 and 3, position 5
     * gives section 1.
     */
    protected int getSectionIndex(int i) {
        int j = 0;
        int k = 0;
        while (j <= i && k <= getSectionCount()) {
            j += getSectionSize(k);
            k++;
        }
        return k - 1;
    }

    public final int getCount() {
        if (cachedCount < 0) {
            cachedCount = getSectionOffset(getSectionCount());
        }
        return cachedCount;
    }

    public final Object getItem(int groupPosition) {
        int i = getSectionIndex(groupPosition);
        if (!isHeaderPosition(groupPosition)) {
            return getChild(i, getChildPosition(groupPosition));
        }
        if (isHeaderSection(i)) {
            return getHeader(i);
        } else {
            return null;
        }
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public final int getItemViewType(int groupPosition) {
        int i = getSectionIndex(groupPosition);
        if (isHeaderPosition(groupPosition)) {
            // Header types are shifted up by getHeaderTypeCount. For every type to stay below
            // getViewTypeCount, child types must be below the header type count and header types
            // below the child type count.
            return getHeaderTypeCount() + getHeaderViewType(i);
        } else {
            return getChildType(i, getChildPosition(groupPosition));
        }
    }

    public final View getView(int groupPosition, View convertview, ViewGroup viewgroup) {
        int i = getSectionIndex(groupPosition);
        if (!isHeaderPosition(groupPosition)) {
            return getChildView(i, getChildPosition(groupPosition), convertview, viewgroup);
        }
        if (isHeaderSection(i)) {
            return getHeaderView(i, convertview, viewgroup);
        } else {
            // Returning null makes the list view throw, so a header position must never reach this
            // branch when its section has no header.
            return null;
        }
    }

    public final int getViewTypeCount() {
        return getHeaderTypeCount() + getChildTypeCount();
    }

    public Object getHeader(int i) {
        return null;
    }

    public abstract int getHeaderViewType(int i);

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public boolean isEnabled(int groupPosition) {
        // Header rows are disabled unless areHeadersSelectable is overridden. Otherwise
        // isChildEnabled decides per child.
        return (areHeadersSelectable() || !isHeaderPosition(groupPosition)) && isChildEnabled(getSectionIndex(groupPosition), getChildPosition(groupPosition));
    }

    public abstract View getHeaderView(int i, View view, ViewGroup viewgroup);

    public abstract int getChildTypeCount();

    public abstract boolean isHeaderSection(int i);

    public boolean isChildEnabled(int i, int j) {
        return true;
    }

    protected boolean isHeaderPosition(int i) {
        int j = getSectionIndex(i);
        return isHeaderSection(j) && getSectionOffset(j) == i;
    }

    public void notifyDataSetChanged() {
        // The count is recomputed before observers are told, so they see the new total.
        cachedCount = getSectionOffset(getSectionCount());
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        cachedCount = getSectionOffset(getSectionCount());
        super.notifyDataSetInvalidated();
    }

    protected int getSectionOffset(int i) {
        int j = 0;
        for (int k = 0; k < Math.min(getSectionCount(), i); k++) {
            j += getSectionSize(k);
        }

        return j;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        int j = getSectionIndex(i);
        // Header clicks arrive as child position -1.
        onChildClick(adapterview, view, j, getChildPosition(i), l);
    }

    public abstract int getSectionItemCount(int i);

    public abstract int getSectionCount();

    public void onChildClick(AdapterView<?> adapterview, View view, int i, int j, long l) {
    }

    private int cachedCount;
}
