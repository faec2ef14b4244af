/*
 * Parcelable record of a name, count, code and level, carried through the parcel in that order.
 * Three public fields, reviewCount, reviewPlan and planType, each have a setter that also copies
 * the value into count, name or code. That copy is what lets their values survive parceling. The
 * public fields themselves are not written and come back as 0 or null.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Record2 implements Parcelable {
    private String name;
    private int count;
    private String code;
    private int level;

    public Record2() {
    }

    /**
     * Reads the four private fields in write order; the three public review fields are not read.
     */
    protected Record2(Parcel in) {
        name = in.readString();
        count = in.readInt();
        code = in.readString();
        level = in.readInt();
    }

    public static final Creator<Record2> CREATOR = new Creator<Record2>() {
        @Override
        public Record2 createFromParcel(Parcel in) {
            return new Record2(in);
        }

        @Override
        public Record2[] newArray(int size) {
            return new Record2[size];
        }
    };

    public String getCode() {
        return code;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(count);
        parcel.writeString(code);
        parcel.writeInt(level);
    }

    public int reviewCount;
    public String reviewPlan;
    public String planType;

    /**
     * Example: setReviewCount(5) leaves reviewCount and count both at 5, and after a parcel round
     * trip getCount() is 5 while reviewCount is 0.
     */
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
        this.count = reviewCount;
    }

    public void setReviewPlan(String reviewPlan) {
        this.reviewPlan = reviewPlan;
        this.name = reviewPlan;
    }

    /**
     * A later setCode call changes code but not planType, so the two can drift apart.
     */
    public void setPlanType(String planType) {
        this.planType = planType;
        this.code = planType;
    }
}
