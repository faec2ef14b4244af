package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable scored item with a serial, a title, a score, a level, an offset and bounds, sortable
 * by score. Boxed fields default to 0 so unboxing in writeToParcel and compareTo works for items
 * built with the no-arg constructor. A Parcel round trip keeps seven values; enabled and the four
 * id ints are not written.
 */
public class ScoreItem implements Parcelable, Comparable<ScoreItem> {
    public Integer serial;
    public String title;
    public Integer score = 0;

    public int level = 0;

    public Boolean enabled = false;

    public Integer minimum = 0;
    public Integer maximum = 0;

    public ScoreItem() {

    }
    /**
     * Copies only serial, title and score. level, enabled, offset and bounds take their defaults,
     * and the id ints stay 0.
     */
    public ScoreItem(ScoreItem scoreItem) {
        this.serial = scoreItem.serial;
        this.title = scoreItem.title;
        this.score = scoreItem.score;
    }
    public Integer offset = 0;


    /**
     * readInt autoboxes into the Integer fields, so a restored item never has a null serial or
     * score. A serial written as null comes back as 0.
     */
    public ScoreItem(Parcel in) {
        this.serial   = in.readInt();
        this.title      = in.readString();
        this.score      = in.readInt();
        this.level      = in.readInt();
        this.offset     = in.readInt();
        this.minimum    = in.readInt();
        this.maximum    = in.readInt();
    }

    public static final Creator<ScoreItem> CREATOR = new Creator<ScoreItem>() {
        @Override
        public ScoreItem createFromParcel(Parcel in) {
            return new ScoreItem(in);
        }

        @Override
        public ScoreItem[] newArray(int size) {
            return new ScoreItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes, so a null score, offset, minimum or maximum throws here; a null serial is written as 0.
        dest.writeInt(this.serial != null ? this.serial : 0);
        dest.writeString(this.title);
        dest.writeInt(this.score);
        dest.writeInt(this.level);
        dest.writeInt(this.offset);
        dest.writeInt(this.minimum);
        dest.writeInt(this.maximum);
    }

    // Orders by descending score.
    @Override
    public int compareTo(ScoreItem o) {
        // Unboxes both scores, so a null score on either side throws. Example: this.score 5 and
        // o.score 8 give 3, so this item sorts after the one scoring 8.
        return o.score - this.score;
    }

    public int activityId;
    public int checklistEntryId;
    public int servicesId;
    public int activityTypeId;
}
