/*
 * Splits one combined FobServiceDetails into per-service pieces. getSstChecklistEntries picks the
 * SST checklist entries for the service at a given page index. splitServiceDetails builds a new
 * FobServiceDetails for every entry in the service list and copies in only the child records that
 * match that service. Matching is on the service's HpServicesID, and a zero ID matches nothing.
 * Each filtering block has its own try, so a failure in one list leaves the others filled.
 */
package app.ui;

import android.content.Context;

import com.talbeno.android.Model.FobAllowableActivities;
import com.talbeno.android.Model.FobCDPAPService;
import com.talbeno.android.Model.FobCDPAPSessionService;
import com.talbeno.android.Model.FobCheckListEntry;
import com.talbeno.android.Model.FobIndividualParent;
import com.talbeno.android.Model.FobIndividualTotalDuration;
import com.talbeno.android.Model.FobSST_ChecklistEntryList;
import com.talbeno.android.Model.FobServiceCountEntries;
import com.talbeno.android.Model.FobServiceDetails;
import com.talbeno.android.Model.FobServicePhoto;
import com.talbeno.android.Model.FobServices;
import com.talbeno.android.Model.FobServicetext;

import java.util.ArrayList;

public class ServiceDetailsHelper {
    private Context context;

    public ServiceDetailsHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the SST checklist entries for the service at index pager, matched on both
     * HpServicesID and client service group ID. A null detail or an empty service list gives an
     * empty list. pager must be a valid index, because the lookup sits outside the try and a bad
     * index throws to the caller.
     */
    public ArrayList<FobSST_ChecklistEntryList> getSstChecklistEntries(
            int pager,
            FobServiceDetails serviceDetail) {

        ArrayList<FobSST_ChecklistEntryList> checklist = new ArrayList<>();
        if (serviceDetail == null) return checklist;

        // Zero marks "no service found", and the filter below rejects every item while the ID is
        // zero.
        int hpServiceId = 0;
        int clientServiceGroupId = 0;

        // An empty service list leaves both IDs at zero, so the result is empty even when
        // checklist entries exist.
        if (serviceDetail.getListServices() != null && !serviceDetail.getListServices().isEmpty()) {
            new FobServices();
            FobServices service = serviceDetail.getListServices().get(pager);
            hpServiceId = service.getHpServicesID();
            clientServiceGroupId = service.getClientServiceGroupId();
        }

        try {
            if (serviceDetail.getLstSSTChecklistEntryLists() != null &&
                    !serviceDetail.getLstSSTChecklistEntryLists().isEmpty()) {

                for (FobSST_ChecklistEntryList item :
                        serviceDetail.getLstSSTChecklistEntryLists()) {

                    // For example, if the service at pager has ID 10 and group 3, an entry with ID
                    // 10 and group 4 is skipped and one with ID 10 and group 3 is kept.
                    if (hpServiceId != 0 &&
                            hpServiceId == item.getMSC_HPServicesID() &&
                            clientServiceGroupId == item.getClientserviceGroupId()) {

                        checklist.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return checklist;
    }

    /**
     * Builds one FobServiceDetails per service in the input's service list, in the same order, so
     * index i of the result belongs to service i. cdpapClientId selects the CDPAP rows; passing
     * zero leaves both CDPAP lists empty. A null detail or a null service list gives an empty
     * result.
     */
    public ArrayList<FobServiceDetails> splitServiceDetails(
            FobServiceDetails serviceDetail,
            int cdpapClientId) {

        ArrayList<FobServiceDetails> allSplitServices = new ArrayList<>();

        if (serviceDetail == null || serviceDetail.getListServices() == null) {
            return allSplitServices;
        }

        try {
            for (int i = 0; i < serviceDetail.getListServices().size(); i++) {

                // The filtered lists are created fresh for each service. Photos, client parents
                // and previous durations are never filled, so each split carries them empty.
                ArrayList<FobServices> listServices = new ArrayList<>();
                ArrayList<FobServiceCountEntries> listServiceCountEntries = new ArrayList<>();
                ArrayList<FobServicetext> lstServicesText = new ArrayList<>();
                ArrayList<FobCheckListEntry> lstCheckListEntries = new ArrayList<>();
                ArrayList<FobSST_ChecklistEntryList> lstSSTChecklistEntryLists = new ArrayList<>();
                ArrayList<FobServicePhoto> lstServicePhotos = new ArrayList<>();
                ArrayList<FobAllowableActivities> lstAllowableActivites = new ArrayList<>();
                ArrayList<FobAllowableActivities> lstAllowableActivityDetails = new ArrayList<>();
                ArrayList<FobIndividualParent> lstClientParent = new ArrayList<>();
                ArrayList<FobIndividualTotalDuration> lstIndividualPreviousDuration = new ArrayList<>();
                ArrayList<FobCDPAPService> cdpapServiceList = new ArrayList<>();
                ArrayList<FobCDPAPSessionService> cdpapSessionServiceList = new ArrayList<>();

                FobServiceDetails splitService = new FobServiceDetails();

                int hpServiceId = 0;
                int clientServiceGroupId = 0;

                // Service
                if (serviceDetail.getListServices() != null && !serviceDetail.getListServices().isEmpty()) {
                    new FobServices();
                    // Each split holds exactly one service, the i-th, and that service's IDs drive
                    // every filter below.
                    FobServices service = serviceDetail.getListServices().get(i);
                    hpServiceId = service.getHpServicesID();
                    clientServiceGroupId = service.getClientServiceGroupId();
                    listServices.add(service);
                }

                // Service Count Entries
                try {
                    if (serviceDetail.getListServiceCountEntries() != null &&
                            !serviceDetail.getListServiceCountEntries().isEmpty()) {

                        for (FobServiceCountEntries item :
                                serviceDetail.getListServiceCountEntries()) {

                            // This is the same two-key match used by getSstChecklistEntries. For
                            // example, with services (ID 10, group 3) and (ID 12, group 3), a
                            // count entry (10, 3) goes only to split 0 and an entry (12, 3) only
                            // to split 1.
                            if (hpServiceId != 0 &&
                                    hpServiceId == item.getMsc_HPServicesID() &&
                                    clientServiceGroupId == item.getClientServiceGroupID()) {

                                listServiceCountEntries.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Services Text
                try {
                    if (serviceDetail.getLstServicesText() != null &&
                            !serviceDetail.getLstServicesText().isEmpty()) {

                        for (FobServicetext item :
                                serviceDetail.getLstServicesText()) {

                            // Service text is matched on the service ID alone, so a text goes to
                            // every split whose service has that ID, whatever its group.
                            if (hpServiceId != 0 &&
                                    hpServiceId == item.getMsc_HPServicesID()) {

                                lstServicesText.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // SST Checklist
                try {
                    if (serviceDetail.getLstSSTChecklistEntryLists() != null &&
                            !serviceDetail.getLstSSTChecklistEntryLists().isEmpty()) {

                        for (FobSST_ChecklistEntryList item :
                                serviceDetail.getLstSSTChecklistEntryLists()) {

                            if (hpServiceId != 0 &&
                                    hpServiceId == item.getMSC_HPServicesID() &&
                                    clientServiceGroupId == item.getClientserviceGroupId()) {

                                lstSSTChecklistEntryLists.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checklist Entries
                try {
                    if (serviceDetail.getLstCheckListEntries() != null &&
                            !serviceDetail.getLstCheckListEntries().isEmpty()) {

                        for (FobCheckListEntry item :
                                serviceDetail.getLstCheckListEntries()) {

                            if (hpServiceId != 0 &&
                                    hpServiceId == item.getMsc_HPServicesID() &&
                                    clientServiceGroupId == item.getClientserviceGroupId()) {

                                lstCheckListEntries.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Allowable Activities
                try {
                    if (serviceDetail.getLstAllowableActivites() != null &&
                            !serviceDetail.getLstAllowableActivites().isEmpty()) {

                        // Not filtered: when present, the whole input list replaces the empty one,
                        // so every split receives all allowable activities.
                        lstAllowableActivites = serviceDetail.getLstAllowableActivites();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Allowable Activity Details
                try {
                    if (serviceDetail.getLstAllowableActivityDetails() != null &&
                            !serviceDetail.getLstAllowableActivityDetails().isEmpty()) {

                        for (FobAllowableActivities item :
                                serviceDetail.getLstAllowableActivityDetails()) {

                            if (hpServiceId != 0 &&
                                    hpServiceId == item.getMSC_HPServicesID() &&
                                    clientServiceGroupId == item.getClientserviceGroupId()) {

                                lstAllowableActivityDetails.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // CDPAP Service
                try {
                    if (serviceDetail.getCdpapServiceList() != null &&
                            !serviceDetail.getCdpapServiceList().isEmpty()) {

                        for (FobCDPAPService item :
                                serviceDetail.getCdpapServiceList()) {

                            // CDPAP services depend only on the client ID argument, so every split
                            // receives the same matching set. For example, with cdpapClientId 7,
                            // each split gets every service whose client ID is 7.
                            if (cdpapClientId != 0 &&
                                    cdpapClientId == item.getClientId()) {

                                cdpapServiceList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // CDPAP Session Service
                try {
                    if (serviceDetail.getCdpapSessionServiceList() != null &&
                            !serviceDetail.getCdpapSessionServiceList().isEmpty()) {

                        for (FobCDPAPSessionService item :
                                serviceDetail.getCdpapSessionServiceList()) {

                            // Session services need both the client ID and this split's service ID
                            // to match, so they are divided by service like the other lists.
                            if (cdpapClientId != 0 &&
                                    cdpapClientId == item.getClientId() &&
                                    hpServiceId != 0 &&
                                    hpServiceId == item.getMscHPServiceId()) {

                                cdpapSessionServiceList.add(item);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Assemble split object
                splitService.setListServices(listServices);
                splitService.setListServiceCountEntries(listServiceCountEntries);
                splitService.setLstServicesText(lstServicesText);
                splitService.setLstCheckListEntries(lstCheckListEntries);
                splitService.setLstSSTChecklistEntryLists(lstSSTChecklistEntryLists);
                splitService.setLstServicePhotos(lstServicePhotos);
                splitService.setLstAllowableActivites(lstAllowableActivites);
                splitService.setLstAllowableActivityDetails(lstAllowableActivityDetails);
                splitService.setLstClientParent(lstClientParent);
                splitService.setLstIndividualPreviousDuration(lstIndividualPreviousDuration);
                splitService.setCdpapServiceList(cdpapServiceList);
                splitService.setCdpapSessionServiceList(cdpapSessionServiceList);
                // The location list is handed over unfiltered, so every split receives the input's
                // locations.
                splitService.setServiceLocationList(
                        serviceDetail.getServiceLocationList()
                );

                allSplitServices.add(splitService);
            }

        } catch (Exception e) {
            // An exception outside the inner blocks ends the loop, and the splits built so far are
            // still returned.
            e.printStackTrace();
        }

        return allSplitServices;
    }

}
