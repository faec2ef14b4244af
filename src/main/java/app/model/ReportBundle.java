/*
 * An Android Parcelable bundle of report lists: visits, notes, attachments, tasks, subtasks,
 * signatures and checklists, plus a DocumentInfo profile. The Parcel constructor reads the seven
 * lists and the profile in the order writeToParcel writes them. photos, header and footer are set
 * only as fields and are not part of the Parcel layout, so they come back null on a rebuilt
 * bundle.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ReportBundle implements Parcelable {
    /**
     * Every list starts null rather than empty, so callers must check for null before iterating.
     */
    public ArrayList<Template> visits = null, notes = null, attachments = null, photos = null;
    public DocumentInfo profile = null;
    public ArrayList<ChildItem> tasks = null, subtasks = null;
    public Range2 header;
    public ArrayList<ItemRecord> signatures = null, checklists= null;
    public ServiceResult  footer;

    /**
     * Reads three Template lists, two ChildItem lists and two ItemRecord lists, then the profile;
     * each list uses its element type's CREATOR, and a list written as null comes back null.
     */
    public ReportBundle(Parcel in) {
        visits = in.createTypedArrayList(Template.CREATOR);
        notes = in.createTypedArrayList(Template.CREATOR);
        attachments = in.createTypedArrayList(Template.CREATOR);
        tasks = in.createTypedArrayList(ChildItem.CREATOR);
        subtasks = in.createTypedArrayList(ChildItem.CREATOR);
        signatures = in.createTypedArrayList(ItemRecord.CREATOR);
        checklists = in.createTypedArrayList(ItemRecord.CREATOR);
        // readParcelable needs a class loader that can find DocumentInfo, so the loader of that
        // class is passed in.
        profile = in.readParcelable(DocumentInfo.class.getClassLoader());
    }

    public static final Creator<ReportBundle> CREATOR = new Creator<ReportBundle>() {
        @Override
        public ReportBundle createFromParcel(Parcel in) {
            return new ReportBundle(in);
        }

        @Override
        public ReportBundle[] newArray(int size) {
            return new ReportBundle[size];
        }
    };

    public ReportBundle() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; tasks and subtasks are written through
     * ChildItem.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(visits);
        parcel.writeTypedList(notes);
        parcel.writeTypedList(attachments);
        parcel.writeTypedList(tasks);
        parcel.writeTypedList(subtasks);
        parcel.writeTypedList(signatures);
        parcel.writeTypedList(checklists);
        // writeParcelable records the profile's class name before its fields, so readParcelable
        // can rebuild it; the flags argument i is passed through.
        parcel.writeParcelable(profile, i);
    }
}
