/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface. Each method returns
 * an unexecuted Call, which the caller runs with execute() or enqueue(); the converter then turns
 * the response body into the declared type. @Query parameters become URL query pairs, @Path fills
 * the matching {placeholder}, and @Body is serialized as the request entity. A path that starts
 * with "/" resolves from the host root and drops any path segment of the base URL, while a path
 * without one resolves under it.
 */
package com.talbeno.android.data.network;

import com.talbeno.android.Model.PushTokenDetails;
import com.talbeno.android.data.model.MyPinSave;
import com.talbeno.android.data.model.ReportIssueSave;
import com.talbeno.android.data.pojo.AgencyAnnouncementResponse;
import com.talbeno.android.data.pojo.AgencyResponse;
import com.talbeno.android.data.pojo.CategoriesResponse;
import com.talbeno.android.data.pojo.CategoryMessagesResponse;
import com.talbeno.android.data.pojo.GeocoderResponse;
import com.talbeno.android.data.pojo.IndividualResponse;
import com.talbeno.android.data.pojo.LoginAgency;
import com.talbeno.android.data.pojo.MyPinResponse;
import com.talbeno.android.data.pojo.MyPinSaveResponse;
import com.talbeno.android.data.pojo.ReportIssueDataResponse;
import com.talbeno.android.data.pojo.ReportIssueReferenceResponse;
import com.talbeno.android.data.pojo.ReportIssueSaveResponse;
import com.talbeno.android.data.pojo.ServiceSummaryDetailResponse;
import com.talbeno.android.data.pojo.ServiceSummaryIndividualResponse;
import com.talbeno.android.data.pojo.ServiceSummaryListResponse;
import com.talbeno.android.data.pojo.UserAppPermission;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {

    /**
     * Like getIndividualList, this path has no leading slash, so it resolves under the base URL's
     * path rather than from the host root.
     */
    @GET("api/Core/SetupToken")
    Call<AgencyResponse> getAgencyList();

    @GET
    Call<AgencyAnnouncementResponse> getAgencyAnnouncement(@Url String newUrl, @Query("agencyCode") String agencyCode);

    /**
     * agencyCode replaces {agencyCode} and is URL-encoded by default, so a slash inside the code
     * does not add a path segment.
     */
    @GET("api/AgencyDetails/{agencyCode}/GetUsers")
    Call<ArrayList<IndividualResponse>> getIndividualList(@Path("agencyCode") String agencyCode);

    /**
     * The whole username array goes as one body, and the server answers with a single Boolean for
     * all of it, not one per name.
     */
    @POST("/api/Core/CheckUsers")
    Call<Boolean> checkUsersList(@Body String[] username);

    @GET("/api/Login/GetUserAgencyList")
    Call<ArrayList<LoginAgency>> getLoginAgencyList();

    @POST("/api/Notify/TrackPushToken")
    Call<Integer> sendPushToken(@Body PushTokenDetails pushTokenDetails);

    // Geocoder
    // The address is the geocoding service's (ApiUrls.mapsUrl("maps/api/geocode/json")), from the agency.server setting when set.
    @POST
    Call<GeocoderResponse> getGeocoderAddress(@Url String url, @Query("address") String address, @Query("sensor") String sensor, @Query("key") String key);

    //HTTP Messages
    @GET("/api/Notify/Get")
    Call<CategoryMessagesResponse> getSystemMessages(@Query("beforeId") int id, @Query("category") String category, @Query("filter") int filter);

    /**
     * Marks a single notification by id; the int action code is passed through unchanged as a
     * query value.
     */
    @POST("/api/Notify/Mark")
    Call<Boolean> sendMessageMark(@Query("notificationId") int id, @Query("action") int action);

    /**
     * Bulk form of sendMessageMark, keyed by the same category internal name that
     * CategoriesResponse carries, instead of by a notification id.
     */
    @POST("/api/Notify/MarkBulk")
    Call<Boolean> sendMessageMarkBulk(@Query("categoryInternalName") String internalName, @Query("action") int action);

    /**
     * Returns a plain array with one CategoriesResponse per category, each with its own count.
     */
    @GET("/api/Notify/CountCategories")
    Call<CategoriesResponse[]> getCountCategories();

    @GET("/api/Notify/Count")
    Call<Integer> getNotificationCount();

    /**
     * Date is sent as a String, so its text format must match what the server parses. TherapyID
     * and ClientID are primitive ints, so they are always sent, even as 0.
     */
    @GET("/api/EmployeeServiceSummary/GetEMPServiceSummary")
    Call<ServiceSummaryDetailResponse> getServiceSummaryDetail(@Query("Date") String date, @Query("TherapyID") int ID, @Query("ClientID") int clientID);

    @GET("/api/EmployeeServiceSummary/GetEMPServiceIndividualDetails")
    Call<ArrayList<ServiceSummaryIndividualResponse>> getServiceSummaryIndividualList(@Query("TherapyID") int therapyID);

    /**
     * Both ids are primitive ints and are always present in the query, so a 0 here is sent as a
     * real value.
     */
    @GET("/api/EmployeeServiceSummary/GetEMPServicesList")
    Call<ServiceSummaryListResponse> getServiceSummaryList(@Query("Type")String type,@Query("TherapyID") int therapyID, @Query("ClientID") int clientID);

    @GET("/api/EmployeeReportIssue/GetReportIssueByUserId")
    Call<ReportIssueDataResponse> getReportIssueData();

    @GET("/api/EmployeeReportIssue/SearchReportIssue")
    Call<ReportIssueReferenceResponse> getReportIssueList(@Query("SearchType") int id);

    /**
     * Sends a List even when there is one issue; the whole list is serialized as one body.
     */
    @POST("/api/EmployeeReportIssue/SaveReportIssue")
    Call<ReportIssueSaveResponse> saveReportIssue(@Body List<ReportIssueSave> reportReviewSave);

    /**
     * The id goes as a query parameter, not as a path segment or a body.
     */
    @DELETE("/api/EmployeeReportIssue/DeleteReportIssueMobile")
    Call<Integer> deleteReportIssue(@Query("id") int id);

    /**
     * The query key is spelled exactly "platForm"; changing its case changes the parameter name
     * the server receives.
     */
    @GET("/api/Login/GetUserAppPermission")
    Call<ArrayList<UserAppPermission>> getUserAppPermissionData(@Query("platForm") String platForm);

    /**
     * Declared as a List rather than a single object, so callers have to handle an empty list.
     */
    @GET("/api/MyPin/GetEmployeePinIsUserHavePin")
    Call<List<MyPinResponse>> getIsUserPinExist();

    @POST("/api/MyPin/SaveEmployeePinSetUserPin")
    Call<MyPinSaveResponse> saveMyPin(@Body MyPinSave myPinSave);
}
