/*
 * Flattens a list of sections, each an optional header row followed by its items, into the single
 * position range a ListView uses. Subclasses supply section and item counts, whether a section has
 * a header, and the header and child views. getSectionIndex, getSectionOffset and getChildPosition
 * turn a flat position into a section and child index, which getView, getItem, getItemViewType,
 * isEnabled and onItemClick all use. The total row count is cached, and after the first getCount
 * only notifyDataSetChanged and notifyDataSetInvalidated recompute it, so one of those must follow
 * any change in the subclass's counts.
 */
package adapter3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener {

    public SectionedBaseAdapter() {
        // A value of -1 marks the count as not yet computed, so the first getCount call sums the
        // section sizes.
        cachedCount = -1;
    }

    // Rows taken by a section: its items plus one for the header, if it has one
    private int getSectionSize(int section) {
        return getSectionItemCount(section) + (!isHeaderSection(section) ? 0 : 1);
    }

    public boolean areHeadersSelectable() {
        return false;
    }

    protected int getChildPosition(int position) {
        int section = getSectionIndex(position);
        int rowInSection = position - getSectionOffset(section);
        if (isHeaderSection(section)) {
            // The header occupies the section's first row, so the first item sits one row later,
            // and a header row itself gives -1.
            return rowInSection - 1;
        } else {
            return rowInSection;
        }
    }

    public abstract Object getChild(int groupPosition, int childPosition);

    public int getChildType(int section, int childPosition) {
        return 0;
    }

    public abstract View getChildView(int section, int childPosition, View view, ViewGroup viewgroup);

    public int getHeaderTypeCount() {
        return 1;
    }

    /**
     * Walks sections until their running size passes position. Example: with sizes 4 and 3,
     * position 5 gives section 1.
     */
    protected int getSectionIndex(int position) {
        int rows = 0;
        int section = 0;
        while (rows <= position && section <= getSectionCount()) {
            rows += getSectionSize(section);
            section++;
        }
        return section - 1;
    }

    public final int getCount() {
        if (cachedCount < 0) {
            cachedCount = getSectionOffset(getSectionCount());
        }
        return cachedCount;
    }

    public final Object getItem(int groupPosition) {
        int section = getSectionIndex(groupPosition);
        if (!isHeaderPosition(groupPosition)) {
            return getChild(section, getChildPosition(groupPosition));
        }
        if (isHeaderSection(section)) {
            return getHeader(section);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public final int getItemViewType(int groupPosition) {
        int section = getSectionIndex(groupPosition);
        if (isHeaderPosition(groupPosition)) {
            // Header types are offset by getHeaderTypeCount(); with one header type and one child
            // type, children use 0 and headers 1, which matches getViewTypeCount of 2.
            return getHeaderTypeCount() + getHeaderViewType(section);
        } else {
            return getChildType(section, getChildPosition(groupPosition));
        }
    }

    public final View getView(int groupPosition, View convertview, ViewGroup viewgroup) {
        int section = getSectionIndex(groupPosition);
        if (!isHeaderPosition(groupPosition)) {
            return getChildView(section, getChildPosition(groupPosition), convertview, viewgroup);
        }
        if (isHeaderSection(section)) {
            return getHeaderView(section, convertview, viewgroup);
        } else {
            return null;
        }
    }

    public final int getViewTypeCount() {
        return getHeaderTypeCount() + getChildTypeCount();
    }

    public Object getHeader(int section) {
        return null;
    }

    public abstract int getHeaderViewType(int section);

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public boolean isEnabled(int groupPosition) {
        // Headers are disabled unless areHeadersSelectable is overridden, and the subclass still
        // decides for every row through isChildEnabled.
        return (areHeadersSelectable() || !isHeaderPosition(groupPosition)) && isChildEnabled(getSectionIndex(groupPosition), getChildPosition(groupPosition));
    }

    public abstract View getHeaderView(int section, View view, ViewGroup viewgroup);

    public abstract int getChildTypeCount();

    public abstract boolean isHeaderSection(int section);

    public boolean isChildEnabled(int section, int childPosition) {
        return true;
    }

    protected boolean isHeaderPosition(int position) {
        int section = getSectionIndex(position);
        // A row is a header only when its section has one and the row is that section's first;
        // with section sizes 4 and 3 and headers in both, position 4 is the header of section 1.
        return isHeaderSection(section) && getSectionOffset(section) == position;
    }

    public void notifyDataSetChanged() {
        cachedCount = getSectionOffset(getSectionCount());
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        cachedCount = getSectionOffset(getSectionCount());
        super.notifyDataSetInvalidated();
    }

    protected int getSectionOffset(int section) {
        int offset = 0;
        // Summing the sizes of the sections before the given one gives its first flat row, and
        // passing getSectionCount() yields the total row count that getCount caches.
        for (int k = 0; k < Math.min(getSectionCount(), section); k++) {
            offset += getSectionSize(k);
        }

        return offset;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        int section = getSectionIndex(position);
        // Clicks on header rows also reach onChildClick, with a child position of -1.
        onChildClick(adapterview, view, section, getChildPosition(position), id);
    }

    public abstract int getSectionItemCount(int section);

    public abstract int getSectionCount();

    public void onChildClick(AdapterView<?> adapterview, View view, int section, int childPosition, long id) {
    }

    private int cachedCount;
}
