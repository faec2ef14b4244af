/*
 * One page of Facility items with the paging numbers total, page, pageSize, offset and count,
 * passed between Android components as a Parcelable. The item list is written first as a typed
 * list and rebuilt with Facility.CREATOR, so Facility must itself be Parcelable. The five ints
 * follow in a fixed order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PagedResult implements Parcelable {
    public static final Creator<PagedResult> CREATOR = new Creator<PagedResult>() {
        @Override
        public PagedResult createFromParcel(Parcel in) {
            return new PagedResult(in);
        }

        @Override
        public PagedResult[] newArray(int size) {
            return new PagedResult[size];
        }
    };
    private int page;
    private ArrayList<Facility> items;
    private int total;
    private int count;
    private int pageSize;
    /**
     * Has no getter or setter here; it is set only when rebuilding from a parcel.
     */
    private int offset;

    public PagedResult() {

    }

    /**
     * createTypedArrayList builds a new list, and a null list written by writeTypedList comes back
     * as null. The ints that follow are read as total, page, pageSize, offset, count.
     */
    protected PagedResult(Parcel in) {
        items = in.createTypedArrayList(Facility.CREATOR);
        total = in.readInt();
        page = in.readInt();
        pageSize = in.readInt();
        offset = in.readInt();
        count = in.readInt();
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList<Facility> getItems() {
        return items;
    }


    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPage(int value) {
        this.page = value;
    }

    public void setItems(ArrayList<Facility> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeInt(total);
        dest.writeInt(page);
        dest.writeInt(pageSize);
        dest.writeInt(offset);
        dest.writeInt(count);
    }

}
