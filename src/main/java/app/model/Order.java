package app.model;

import app.model.ScheduleEntry;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class Order {
    public int competencyId;
    public String competencyName;
    public String comments;
    public String goalId;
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
}
