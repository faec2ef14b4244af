package com.talbeno.android.employee.mileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.model.BillingInfo;
import app.model.MileageReport;
import app.model.MileageTrip;
import com.talbeno.android.Model.Emp_Mileage_Locations;
import com.talbeno.android.Model.Employee_MileageList;
import com.talbeno.android.global.GlobalData;
import device.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.AgencyServer;

/**
 * J37/J38: a trip saved the way the mileage screen sends it (sav_EMP_Transportation_Mobile) is stored
 * as a draft with its leg and individual, and opening it again (get_EMP_TransportationHistory_Mobile)
 * gives back the addresses and the individual.
 */
@RunWith(RobolectricTestRunner.class)
public class MileageTripSaveTest {
    private Device device;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void signedIn() {
        device = new Device();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlobalData globalData = (GlobalData) activity.getApplication();
        globalData.billingInfo = new BillingInfo();
        globalData.billingInfo.userName = "jdoe";
        globalData.billingInfo.userId = 101;
        globalData.billingInfo.priority = 101;
    }

    private String trip(String comment, String therapyId) {
        return "<EMPTransportationMobile><TransportationID>0</TransportationID><UserID>101</UserID>"
                + "<TransportationDate>2025-05-02</TransportationDate><Miles>0.90</Miles><Comment>" + comment + "</Comment>"
                + "<SearchType>0</SearchType><TherapyID>" + therapyId + "</TherapyID><SiteID></SiteID><SysUserID>101</SysUserID>"
                + "<ClientDetailList><ClientDetail><ClientID>1</ClientID><ClientServiceGroupID>0</ClientServiceGroupID>"
                + "<MileageRate>0.655</MileageRate></ClientDetail></ClientDetailList>"
                + "<TripDetailList><MileageTripDetails><MileageTripID>0</MileageTripID><StartIsManual>1</StartIsManual>"
                + "<StartTrip>Office</StartTrip><StartTimeOfTrip>2025-05-02 08:15:00.000</StartTimeOfTrip>"
                + "<StartLatitude>42.6665</StartLatitude><StartLongitude>-73.801</StartLongitude><StartStreet>12 Maple Street</StartStreet>"
                + "<StartCity>Albany</StartCity><StartState>NY</StartState><StartPostalCode>12203</StartPostalCode>"
                + "<StopIsManual>1</StopIsManual><StopTrip></StopTrip><StopTimeOfTrip>2025-05-02 08:40:00.000</StopTimeOfTrip>"
                + "<StopLatitude>42.669</StopLatitude><StopLongitude>-73.775</StopLongitude><StopStreet>21 Elm Street</StopStreet>"
                + "<StopCity>Albany</StopCity><StopState>NY</StopState><StopPostalCode>12206</StopPostalCode>"
                + "<PaidTo>1</PaidTo><SDSReceiptID>0</SDSReceiptID><TripSequence/><Amount>0.59</Amount><ByAmount>false</ByAmount>"
                + "<StartMiles></StartMiles><StopMiles></StopMiles><RoundTrip>0</RoundTrip><TollAndParkingFee></TollAndParkingFee>"
                + "<Automatic>1</Automatic><AutoMiles>0.9</AutoMiles><AdjustmentReason></AdjustmentReason></MileageTripDetails></TripDetailList>"
                + "<MileageImageDeleteList></MileageImageDeleteList><MileageImageDetailList></MileageImageDetailList>"
                + "<MileageSource>EMPLOYEE</MileageSource><MileageFavouriteAddressList></MileageFavouriteAddressList>"
                + "<MileageValuedOutcomeDeleteList></MileageValuedOutcomeDeleteList><MileageValuedOutcomeList></MileageValuedOutcomeList>"
                + "<IsMapDataExists>0</IsMapDataExists><ImageFormat>.png</ImageFormat><IsMapEdit>0</IsMapEdit><MapImageDataValue></MapImageDataValue>"
                + "</EMPTransportationMobile>";
    }

    private void save(String xml) {
        new SaveTransportationTask(xml, new MileageReport(), activity, new SaveTransportationTask.SaveTransportationCallback() {
            @Override
            public void onSaveSucceeded(int rank) {
                results.add("saved");
            }

            @Override
            public void onSaveFailed(String failedReason, MileageReport report) {
                results.add(failedReason);
            }
        }).execute();
        device.idle();
    }

    @Test
    public void savedTripIsStoredAndOpensAgain() throws Exception {
        save(trip("Home visit 5/2", "10"));
        assertEquals(List.of("saved"), results);
        List<Map<String, Object>> rows = AgencyServer.query(
                "SELECT TransportationID AS ID, Status AS S, Miles AS M FROM MileageTransportation WHERE Comment = 'Home visit 5/2'");
        assertEquals(1, rows.size());
        assertEquals("Draft", rows.get(0).get("S"));
        assertEquals(0, new java.math.BigDecimal("0.90").compareTo((java.math.BigDecimal) rows.get(0).get("M")));
        int id = ((Number) rows.get(0).get("ID")).intValue();
        assertEquals(1L, ((Number) AgencyServer.query("SELECT COUNT(*) AS N FROM MileageTripClient WHERE TransportationID = " + id
                + " AND ClientID = 1").get(0).get("N")).longValue());

        Employee_MileageList item = new Employee_MileageList();
        item.setTransportationId(id);
        final List<HashMap<String, Object>> history = new ArrayList<>();
        new LoadTransportationHistoryTask(item, activity, history::add).execute();
        device.idle();
        assertEquals(1, history.size());
        @SuppressWarnings("unchecked")
        List<Emp_Mileage_Locations> legs = (List<Emp_Mileage_Locations>) history.get(0).get("TripData");
        assertEquals("12 Maple Street", legs.get(0).getStartStreet());
        assertEquals("21 Elm Street", legs.get(0).getStopStreet());
        assertEquals(0, legs.get(0).getByamount());
        @SuppressWarnings("unchecked")
        List<MileageTrip> individuals = (List<MileageTrip>) history.get(0).get("ClientList");
        assertEquals(1, individuals.size());
        assertEquals(1, individuals.get(0).toId);
    }

    @Test
    public void tripWithoutProgramIsRefused() throws Exception {
        save(trip("No program trip", "0"));
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("Please select Program"));
        assertEquals(0, AgencyServer.query("SELECT * FROM MileageTransportation WHERE Comment = 'No program trip'").size());
    }
}
