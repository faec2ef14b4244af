/*
 * Groups a month's budget figures, kept as strings exactly as received, with its service
 * documentations and their validation.
 */
package app.model;

import com.talbeno.android.Model.ServiceDocumentationValidation;

import java.util.ArrayList;

/** The budget of a service documentation month: amounts and hours used/left, its documentations and validation. */
public class BudgetDocumentationData {
    public String additionalAmount;
    public String amountUsed;
    public String annualHours;
    public String balanceHours;
    public String balanceAmount;
    public String budgetAmount;
    public String budgetEffectiveDate;
    public String hoursUsed;
    public int siteId;
    public int therapyId;
    public String noteTitle;
    /**
     * Starts as an empty list, so code that adds to it or loops over it needs no null check unless
     * the list is replaced.
     */
    public ArrayList<ServiceForm> documentations = new ArrayList<>();
    public ServiceDocumentationValidation validation;
}
