package app.model;

import app.model.ScheduleEntry;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Order {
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
}
