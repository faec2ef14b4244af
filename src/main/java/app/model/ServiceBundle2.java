/*
 * Parcelable bundle of nine lists of session, plan, review, rejection, signature, dashboard and
 * document records. Setters under the dashboard names also store the same list in a public field,
 * so both names point to one object. writeToParcel and the Parcel constructor pass eight typed
 * lists in one fixed order. staffDocuments and the public fields are not written, so they come
 * back null after unparcelling.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talbeno.android.Model.AttendanceReview;
import com.talbeno.android.Model.DashboardDspWrittenData;
import com.talbeno.android.Model.FacilityDocuments;
import com.talbeno.android.Model.RejectionModel;
import com.talbeno.android.Model.StaffDocuments;

import java.util.ArrayList;

public class ServiceBundle2 implements Parcelable {
    private ArrayList<Progress>sessions;
    private ArrayList<Item>plans;
    private ArrayList<AttendanceReview>attendanceReviews;
    private ArrayList<RejectionModel>rejections;
    /**
     * signatures is assigned only by the Parcel constructor and is written back in writeToParcel.
     */
    private ArrayList<Login>signatures;
    private ArrayList<DashboardDspWrittenData>dashboardData;
    private ArrayList<StaffDocuments>staffDocuments;
    private ArrayList<FacilityDocuments>facilityDocuments;
    private ArrayList<Record2>goals;

    public ServiceBundle2() {

    }

    /**
     * Reads lists in the writeToParcel order, not declaration order: goals is second and
     * facilityDocuments precedes dashboardData. Changing one side alone feeds later lists to the
     * wrong CREATOR.
     */
    protected ServiceBundle2(Parcel in) {
        sessions = in.createTypedArrayList(Progress.CREATOR);
        goals = in.createTypedArrayList(Record2.CREATOR);
        plans = in.createTypedArrayList(Item.CREATOR);
        attendanceReviews = in.createTypedArrayList(AttendanceReview.CREATOR);
        rejections = in.createTypedArrayList(RejectionModel.CREATOR);
        signatures = in.createTypedArrayList(Login.CREATOR);
        facilityDocuments = in.createTypedArrayList(FacilityDocuments.CREATOR);
        dashboardData = in.createTypedArrayList(DashboardDspWrittenData.CREATOR);
    }

    public static final Creator<ServiceBundle2> CREATOR = new Creator<ServiceBundle2>() {
        @Override
        public ServiceBundle2 createFromParcel(Parcel in) {
            return new ServiceBundle2(in);
        }

        @Override
        public ServiceBundle2[] newArray(int size) {
            return new ServiceBundle2[size];
        }
    };

    public ArrayList<RejectionModel> getRejections() {
        return rejections;
    }

    public ArrayList<AttendanceReview> getAttendanceReviews() {
        return attendanceReviews;
    }

    public ArrayList<DashboardDspWrittenData> getDashboardData() {
        return dashboardData;
    }

    public ArrayList<Item> getPlans() {
        return plans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<FacilityDocuments> getFacilityDocuments() {
        return facilityDocuments;
    }

    public ArrayList<Record2> getGoals() {
        return goals;
    }

    public ArrayList<StaffDocuments> getStaffDocuments() {
        return staffDocuments;
    }

    public ArrayList<Progress> getSessions() {
        return sessions;
    }

    public void setRejections(ArrayList<RejectionModel> rejections) {
        this.rejections = rejections;
    }

    public void setAttendanceReviews(ArrayList<AttendanceReview> attendanceReviews) {
        this.attendanceReviews = attendanceReviews;
    }

    public void setDashboardData(ArrayList<DashboardDspWrittenData> dashboardData) {
        this.dashboardData = dashboardData;
    }

    public void setPlans(ArrayList<Item> plans) {
        this.plans = plans;
    }

    public void setFacilityDocuments(ArrayList<FacilityDocuments> facilityDocuments) {
        this.facilityDocuments = facilityDocuments;
    }

    public void setStaffDocuments(ArrayList<StaffDocuments> staffDocuments) {
        this.staffDocuments = staffDocuments;
    }

    public void setSessions(ArrayList<Progress> sessions) {
        this.sessions = sessions;
    }

    public void setGoals(ArrayList<Record2> goals) {
        this.goals = goals;
    }

    /**
     * writeTypedList marks a null list so the matching createTypedArrayList restores it as null
     * rather than as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(sessions);
        dest.writeTypedList(goals);
        dest.writeTypedList(plans);
        dest.writeTypedList(attendanceReviews);
        dest.writeTypedList(rejections);
        dest.writeTypedList(signatures);
        dest.writeTypedList(facilityDocuments);
        dest.writeTypedList(dashboardData);
    }

    /**
     * Public mirrors filled only through the paired setters below. They are not parcelled, so
     * after a round trip they are null while the getters return the restored lists.
     */
    public ArrayList<Progress> monthlySummaryDue;
    public ArrayList<Record2> reviewPlans;
    public ArrayList<AttendanceReview> dashboardStaffReviewCount;
    public ArrayList<RejectionModel> dashboardRejectedCount;
    public ArrayList<FacilityDocuments> dashboardFacilityDocuments;
    public ArrayList<StaffDocuments> dashboardStaffDocuments;
    public ArrayList<DashboardDspWrittenData> dashboardDspWrittenData;

    /**
     * Both fields hold the same list object, so adding through getSessions also shows in
     * monthlySummaryDue. setSessions alone leaves the public field untouched.
     */
    public void setMonthlySummaryDue(ArrayList<Progress> monthlySummaryDue) {
        this.monthlySummaryDue = monthlySummaryDue;
        this.sessions = monthlySummaryDue;
    }

    public void setReviewPlans(ArrayList<Record2> reviewPlans) {
        this.reviewPlans = reviewPlans;
        this.goals = reviewPlans;
    }

    public void setDashboardStaffReviewCount(ArrayList<AttendanceReview> dashboardStaffReviewCount) {
        this.dashboardStaffReviewCount = dashboardStaffReviewCount;
        this.attendanceReviews = dashboardStaffReviewCount;
    }

    public void setDashboardRejectedCount(ArrayList<RejectionModel> dashboardRejectedCount) {
        this.dashboardRejectedCount = dashboardRejectedCount;
        this.rejections = dashboardRejectedCount;
    }

    public void setDashboardFacilityDocuments(ArrayList<FacilityDocuments> dashboardFacilityDocuments) {
        this.dashboardFacilityDocuments = dashboardFacilityDocuments;
        this.facilityDocuments = dashboardFacilityDocuments;
    }

    /**
     * staffDocuments is the only private list writeToParcel skips, so getStaffDocuments returns
     * null after a Parcel round trip even if this setter ran before.
     */
    public void setDashboardStaffDocuments(ArrayList<StaffDocuments> dashboardStaffDocuments) {
        this.dashboardStaffDocuments = dashboardStaffDocuments;
        this.staffDocuments = dashboardStaffDocuments;
    }

    public void setDashboardDspWrittenData(ArrayList<DashboardDspWrittenData> dashboardDspWrittenData) {
        this.dashboardDspWrittenData = dashboardDspWrittenData;
        this.dashboardData = dashboardDspWrittenData;
    }
}
