/*
 * Holds a whole form: titles, questions, options, answers, saved answers, labels, images, banners
 * and notes, with a setter for every field and a getter only for the title. It moves between
 * screens as a Parcelable built from nested Parcelable lists of Route, Option and WorkOrder plus a
 * string list. images, banners and notes are neither written to nor read from the parcel, so a
 * Form rebuilt from a parcel has those three set to null.
 */
package app.model;

import java.util.ArrayList;

/** A survey-like form of a broker response: titles, questions, options, answers and notes. */
public class Form implements android.os.Parcelable {
    private String subtitle;
    private String footer;
    private ArrayList<TaskRecord> images;
    private ArrayList<Route> extraQuestions;
    private ArrayList<Route> questions;
    private ArrayList<Option> options;
    private int version;
    private String title;
    private String owner;
    private int rank;
    private String signature;
    private int total;
    private ArrayList<WorkOrder> answers;
    private ArrayList<Banner> banners;
    private ArrayList<String> labels;
    private ArrayList<WorkOrder> savedAnswers;
    private ArrayList<Memo> notes;

    /**
     * The setters keep the caller's list instance, so later changes to that list are seen here.
     */
    public void setSubtitle(String v) { this.subtitle = v; }
    public void setFooter(String v) { this.footer = v; }
    public void setImages(ArrayList<TaskRecord> v) { this.images = v; }
    public void setExtraQuestions(ArrayList<Route> v) { this.extraQuestions = v; }
    public void setQuestions(ArrayList<Route> v) { this.questions = v; }
    public void setOptions(ArrayList<Option> v) { this.options = v; }
    public void setVersion(int v) { this.version = v; }
    public void setTitle(String v) { this.title = v; }
    public void setOwner(String v) { this.owner = v; }
    public void setRank(int v) { this.rank = v; }
    public void setSignature(String v) { this.signature = v; }
    public void setTotal(int v) { this.total = v; }
    public void setAnswers(ArrayList<WorkOrder> v) { this.answers = v; }
    public void setBanners(ArrayList<Banner> v) { this.banners = v; }
    public void setLabels(ArrayList<String> v) { this.labels = v; }
    public void setSavedAnswers(ArrayList<WorkOrder> v) { this.savedAnswers = v; }
    public void setNotes(ArrayList<Memo> v) { this.notes = v; }
    public String getTitle() { return title; }

    public Form() {
    }

    /** Carries the texts, numbers and the parcelable lists (questions, options, answers, labels) between screens. */
    protected Form(android.os.Parcel in) {
        subtitle = in.readString();
        footer = in.readString();
        // Each createTypedArrayList needs the element type's CREATOR and must match a
        // writeTypedList at the same position; extraQuestions comes before questions both here and
        // in writeToParcel, and both lists use Route.CREATOR.
        extraQuestions = in.createTypedArrayList(Route.CREATOR);
        questions = in.createTypedArrayList(Route.CREATOR);
        options = in.createTypedArrayList(Option.CREATOR);
        version = in.readInt();
        title = in.readString();
        owner = in.readString();
        rank = in.readInt();
        signature = in.readString();
        total = in.readInt();
        answers = in.createTypedArrayList(WorkOrder.CREATOR);
        // labels is a plain String list, so it is read with createStringArrayList to pair with
        // writeStringList.
        labels = in.createStringArrayList();
        savedAnswers = in.createTypedArrayList(WorkOrder.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(subtitle);
        dest.writeString(footer);
        // writeTypedList on a null list still writes a marker, which the reader turns back into
        // null, so a list that was never set comes back as null after the round trip.
        dest.writeTypedList(extraQuestions);
        dest.writeTypedList(questions);
        dest.writeTypedList(options);
        dest.writeInt(version);
        dest.writeString(title);
        dest.writeString(owner);
        dest.writeInt(rank);
        dest.writeString(signature);
        dest.writeInt(total);
        dest.writeTypedList(answers);
        dest.writeStringList(labels);
        dest.writeTypedList(savedAnswers);
    }

    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(android.os.Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };
}
