/*
 * Parcelable catalog of two lists, memos and labels, whose elements each carry a single text
 * string. writeToParcel writes memos and then labels with writeTypedList. The Parcel constructor
 * reads them back in that same order through each nested class's CREATOR. Memo and Label are built
 * alike, so a catalog round-trips as two lists of strings.
 */
package app.model;

import java.util.ArrayList;

public class Catalog2 implements android.os.Parcelable {

    public Catalog2() {
    }

    /**
     * Field initializers run before this body, so the parcel's lists replace the empty defaults; a
     * list written as null comes back null.
     */
    protected Catalog2(android.os.Parcel in) {
        memos = in.createTypedArrayList(Memo.CREATOR);
        labels = in.createTypedArrayList(Label.CREATOR);
    }

    public static final android.os.Parcelable.Creator<Catalog2> CREATOR = new android.os.Parcelable.Creator<Catalog2>() {
        @Override
        public Catalog2 createFromParcel(android.os.Parcel in) {
            return new Catalog2(in);
        }

        @Override
        public Catalog2[] newArray(int size) {
            return new Catalog2[size];
        }
    };

    private ArrayList<Memo> memos = new ArrayList<>();
    private ArrayList<Label> labels = new ArrayList<>();

    /**
     * Parcels only its text field; the single read in its Parcel constructor mirrors the single
     * write in writeToParcel.
     */
    public static class Memo implements android.os.Parcelable {

        public Memo() {
        }

        protected Memo(android.os.Parcel in) {
            text = in.readString();
        }

        public static final android.os.Parcelable.Creator<Memo> CREATOR = new android.os.Parcelable.Creator<Memo>() {
            @Override
            public Memo createFromParcel(android.os.Parcel in) {
                return new Memo(in);
            }

            @Override
            public Memo[] newArray(int size) {
                return new Memo[size];
            }
        };

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel parcel, int flags) {
            parcel.writeString(text);
        }
    }

    /**
     * Same shape as Memo but a separate type, so memos and labels cannot be mixed in one list or
     * read with each other's CREATOR.
     */
    public static class Label implements android.os.Parcelable {

        public Label() {
        }

        protected Label(android.os.Parcel in) {
            text = in.readString();
        }

        public static final android.os.Parcelable.Creator<Label> CREATOR = new android.os.Parcelable.Creator<Label>() {
            @Override
            public Label createFromParcel(android.os.Parcel in) {
                return new Label(in);
            }

            @Override
            public Label[] newArray(int size) {
                return new Label[size];
            }
        };

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel parcel, int flags) {
            parcel.writeString(text);
        }
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this catalog and in what it
     * later writes to a parcel.
     */
    public ArrayList<Memo> getMemos() {
        return memos;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }

    /**
     * Stores the given reference as is; after setMemos(null), writeTypedList writes a null list
     * and the reader gets null back.
     */
    public void setMemos(ArrayList<Memo> memos) {
        this.memos = memos;
    }

    public void setLabels(ArrayList<Label> labels) {
        this.labels = labels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // Order must match the Parcel constructor: memos first, labels second.
        parcel.writeTypedList(memos);
        parcel.writeTypedList(labels);
    }
}
