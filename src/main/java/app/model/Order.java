/*
 * Holds a competency entry, with goal, score and comment fields plus three lists of ScheduleEntry,
 * and implements Parcelable so it can be passed between Android components. The copy constructor
 * gives screens a separate object to edit. It copies scalars and strings, and makes each list a
 * new ArrayList over the same ScheduleEntry objects. Adding or removing entries on the copy leaves
 * the source alone, but a change made inside a shared entry is seen by both. The Parcel
 * constructor and writeToParcel walk all 26 fields in one order and must change together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import app.model.ScheduleEntry;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Order implements Parcelable {
    public int competencyId;
    public String competencyName;
    public String comments;
    public int goalId;
    public int evaluationCompetencyId;
    public String competencyScore;
    public String competencyPercentage;
    public String goalName;
    public ArrayList<ScheduleEntry> skills;
    public int priority;
    public int subtotal;
    public int discount;
    public int quantity;
    public String note;
    public int weight;
    public String trackingNumber;
    public ArrayList<ScheduleEntry> details;
    public String customerName;
    public String promoCode;
    public String shippingAddress;
    public String address;
    public String ratingValue;
    public ArrayList<ScheduleEntry> statusDetails;
    public int saveEditCommentsFlag;
    public String goalComments;
    public String evaluationGoalId;

    public Order() {
    }

    /** A copy (lists copied too) that a screen edits until a save returns the new evaluation (DSPSkillsActivity). */
    public Order(Order o) {
        competencyId = o.competencyId;
        competencyName = o.competencyName;
        comments = o.comments;
        goalId = o.goalId;
        evaluationCompetencyId = o.evaluationCompetencyId;
        competencyScore = o.competencyScore;
        competencyPercentage = o.competencyPercentage;
        goalName = o.goalName;
        // A null list stays null rather than becoming empty, so code that checks for null behaves
        // the same on the copy as on the source.
        skills = o.skills == null ? null : new ArrayList<>(o.skills);
        priority = o.priority;
        subtotal = o.subtotal;
        discount = o.discount;
        quantity = o.quantity;
        note = o.note;
        weight = o.weight;
        trackingNumber = o.trackingNumber;
        details = o.details == null ? null : new ArrayList<>(o.details);
        customerName = o.customerName;
        promoCode = o.promoCode;
        shippingAddress = o.shippingAddress;
        address = o.address;
        ratingValue = o.ratingValue;
        statusDetails = o.statusDetails == null ? null : new ArrayList<>(o.statusDetails);
        saveEditCommentsFlag = o.saveEditCommentsFlag;
        goalComments = o.goalComments;
        evaluationGoalId = o.evaluationGoalId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. For example, the int priority
     * comes right after the skills list, so moving either one in a single method shifts every
     * later read.
     */
    protected Order(Parcel in) {
        competencyId = in.readInt();
        competencyName = in.readString();
        comments = in.readString();
        goalId = in.readInt();
        evaluationCompetencyId = in.readInt();
        competencyScore = in.readString();
        competencyPercentage = in.readString();
        goalName = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // survives the round trip. It rebuilds each element through ScheduleEntry.CREATOR.
        skills = in.createTypedArrayList(ScheduleEntry.CREATOR);
        priority = in.readInt();
        subtotal = in.readInt();
        discount = in.readInt();
        quantity = in.readInt();
        note = in.readString();
        weight = in.readInt();
        trackingNumber = in.readString();
        details = in.createTypedArrayList(ScheduleEntry.CREATOR);
        customerName = in.readString();
        promoCode = in.readString();
        shippingAddress = in.readString();
        address = in.readString();
        ratingValue = in.readString();
        statusDetails = in.createTypedArrayList(ScheduleEntry.CREATOR);
        saveEditCommentsFlag = in.readInt();
        goalComments = in.readString();
        evaluationGoalId = in.readString();
    }

    /**
     * CREATOR is the static field the framework reads to rebuild an Order; the three lists inside
     * are rebuilt through ScheduleEntry.CREATOR.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(competencyId);
        dest.writeString(competencyName);
        dest.writeString(comments);
        dest.writeInt(goalId);
        dest.writeInt(evaluationCompetencyId);
        dest.writeString(competencyScore);
        dest.writeString(competencyPercentage);
        dest.writeString(goalName);
        // Each list is written as a count followed by its entries, or -1 when null. This position
        // must match the createTypedArrayList call in the Parcel constructor.
        dest.writeTypedList(skills);
        dest.writeInt(priority);
        dest.writeInt(subtotal);
        dest.writeInt(discount);
        dest.writeInt(quantity);
        dest.writeString(note);
        dest.writeInt(weight);
        dest.writeString(trackingNumber);
        dest.writeTypedList(details);
        dest.writeString(customerName);
        dest.writeString(promoCode);
        dest.writeString(shippingAddress);
        dest.writeString(address);
        dest.writeString(ratingValue);
        dest.writeTypedList(statusDetails);
        dest.writeInt(saveEditCommentsFlag);
        dest.writeString(goalComments);
        dest.writeString(evaluationGoalId);
    }
}
