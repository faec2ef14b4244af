/*
 * A list of ServiceDocClientRelation items and a count, passed between Android components as a
 * Parcelable, together with three public lists of Lookup, KeyValue3 and Line entries. The parcel
 * carries the relation list first, rebuilt with ServiceDocClientRelation.CREATOR, and then the
 * count.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.ServiceDocClientRelation;

import java.util.ArrayList;

public class RelationBundle implements Parcelable {

    public static final Creator<RelationBundle> CREATOR = new Creator<RelationBundle>() {
        @Override
        public RelationBundle createFromParcel(Parcel in) {
            return new RelationBundle(in);
        }

        @Override
        public RelationBundle[] newArray(int size) {
            return new RelationBundle[size];
        }
    };
    private ArrayList<ServiceDocClientRelation> relations;
    private int count;

    public RelationBundle() {
    }

    /**
     * Reads the typed list before the count, mirroring writeToParcel.
     */
    protected RelationBundle(Parcel in) {
        relations = in.createTypedArrayList(ServiceDocClientRelation.CREATOR);
        count = in.readInt();
    }

    public ArrayList<ServiceDocClientRelation> getRelations() {
        return relations;
    }


    public int getCount() {
        return (this.count);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRelations(ArrayList<ServiceDocClientRelation> relations) {
        this.relations = relations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(relations);
        dest.writeInt(count);
    }

    /**
     * These start as empty lists on every constructor path, including the parcel one, because
     * field initializers run before each constructor body.
     */
    public ArrayList<Lookup> lines = new ArrayList<>();
    public ArrayList<KeyValue3> details = new ArrayList<>();
    public ArrayList<Line> remarks = new ArrayList<>();

}
