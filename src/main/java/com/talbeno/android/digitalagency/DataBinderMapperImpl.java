/*
 * Turns an inflated data-binding layout into its binding object. A static SparseIntArray maps each
 * of 47 layout resource ids to a small local index, and getDataBinder switches on that index, then
 * checks the root view's tag string to pick the binding class, throwing when the tag is missing or
 * unexpected. Layouts outside the table get null, and collectDependencies names the library's
 * base-adapters mapper so the framework has another mapper to consult. The table is filled in a
 * static block before any lookup, and the switch cases must stay in step with the table.
 */
package com.talbeno.android.digitalagency;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AddDocumentBindingImpl;
import app.databinding.ActionHeaderWithBackButtonBindingImpl;
import app.databinding.ActionHeaderWithSaveButtonBindingImpl;
import app.databinding.ActivityDocumentScanDetailsBindingImpl;
import app.databinding.ActivityEmarSiteDashboardBindingImpl;
import app.databinding.ActivityScanIndividualListBindingImpl;
import app.databinding.ActivityScannedDocListBindingImpl;
import app.databinding.AdapterEmarIndividualItemBinding;
import app.databinding.AdapterEmarMedicationStatusBindingImpl;
import app.databinding.AdapterSubmissionOrderBindingImpl;
import app.databinding.AgencySelectBinding;
import app.databinding.ChannelListFragmentBindingImpl;
import app.databinding.CreateGroupBinding;
import app.databinding.DashboardBindingImpl;
import app.databinding.DialogTitleOkBindingImpl;
import app.databinding.DosageTakenBinding;
import app.databinding.EmarDetailBinding;
import app.databinding.EmarFacilityBindingImpl;
import app.databinding.EmarFacilityItemBinding;
import app.databinding.EmarMedicationListBinding;
import app.databinding.EmarPrnDetailBinding;
import app.databinding.EmarStatusSummaryBindingImpl;
import app.databinding.FacilityTabsBindingImpl;
import app.databinding.FollowUpCompletedBindingImpl;
import app.databinding.FollowUpPendingBindingImpl;
import app.databinding.FollowupListBindingImpl;
import app.databinding.FollowupPendingBinding;
import app.databinding.FragmentSkipMedicineBindingImpl;
import app.databinding.GroupSelectBinding;
import app.databinding.HeaderBarBindingImpl;
import app.databinding.HeaderWithSubtitleBindingImpl;
import app.databinding.LogoutBinding;
import app.databinding.MedicationSkipAltBinding;
import app.databinding.MedicationSkipBinding;
import app.databinding.MedicationStatusBinding;
import app.databinding.MedicationStatusLegendContentBinding;
import app.databinding.MedicineDetailBinding;
import app.databinding.MessageCategoryBindingImpl;
import app.databinding.MessageListViewBindingImpl;
import app.databinding.NoteDialogBinding;
import app.databinding.OrderApprovalFragmentBindingImpl;
import app.databinding.OrderSubmissionBindingImpl;
import app.databinding.PendingOrderItemBindingImpl;
import app.databinding.RecordMedicineActivityBindingImpl;
import app.databinding.ScannedDocumentRowBindingImpl;
import app.databinding.SectionHeaderBindingImpl;
import app.databinding.SlotStatusBindingImpl;
import app.databinding.StatusMessageItemBindingImpl;
import app.databinding.TitleDoneLayoutBinding;
import app.databinding.UserItemBinding;
import app.databinding.VitalSignsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indices run from 1 to 47 in the alphabetical order of the layout names. None is 0,
     * because SparseIntArray.get returns 0 for a missing key and getDataBinder reads 0 as an
     * unknown layout. A new constant must take an unused positive value, or two layouts would
     * share one switch case.
     */
    private static final int LAYOUT_ACITIVITYGPSCONSENT = 1;
    private static final int LAYOUT_ACTIVITYADDMEMBER = 2;
    private static final int LAYOUT_ACTIVITYCATEGORYMESSAGE = 3;
    private static final int LAYOUT_ACTIVITYCHANNEL = 4;
    private static final int LAYOUT_ACTIVITYCHANNELLIST = 5;
    private static final int LAYOUT_ACTIVITYCHATMAIN = 6;
    private static final int LAYOUT_ACTIVITYCREATEGROUP = 7;
    private static final int LAYOUT_ACTIVITYDOCUMENTSCAN = 8;
    private static final int LAYOUT_ACTIVITYDOCUMENTSCANDETAILS = 9;
    private static final int LAYOUT_ACTIVITYEMARDASHBOARD = 10;
    private static final int LAYOUT_ACTIVITYEMARFACILITY = 11;
    private static final int LAYOUT_ACTIVITYEMARINDIVIDUALLIST = 12;
    private static final int LAYOUT_ACTIVITYEMARMEDICATION = 13;
    private static final int LAYOUT_ACTIVITYEMARSITEDASHBOARD = 14;
    private static final int LAYOUT_ACTIVITYFOLLOWUPCOMPLETED = 15;
    private static final int LAYOUT_ACTIVITYFOLLOWUPPENDING = 16;
    private static final int LAYOUT_ACTIVITYRECORDMEDICINE = 17;
    private static final int LAYOUT_ACTIVITYSCANINDIVIDUALLIST = 18;
    private static final int LAYOUT_ACTIVITYSCANNEDDOCLIST = 19;
    private static final int LAYOUT_ACTIVITYSKIPMEDICINE = 20;
    private static final int LAYOUT_ACTIVTIYEMARORDERLIST = 21;
    private static final int LAYOUT_ADAPTEREMARDASHBOARD = 22;
    private static final int LAYOUT_ADAPTEREMARFACILITY = 23;
    private static final int LAYOUT_ADAPTEREMARFOLLOWUPCOMPLETED = 24;
    private static final int LAYOUT_ADAPTEREMARFOLLOWUPPENDING = 25;
    private static final int LAYOUT_ADAPTEREMARINDIVIDUAL = 26;
    private static final int LAYOUT_ADAPTEREMARMEDICATIONSTATUS = 27;
    private static final int LAYOUT_ADAPTEREMARMEDICATIONSTATUSLEGEND = 28;
    private static final int LAYOUT_ADAPTEREMARSITEDASHBOARD = 29;
    private static final int LAYOUT_ADAPTERPENDINGORDER = 30;
    private static final int LAYOUT_ADAPTERSUBMISSIONORDER = 31;
    private static final int LAYOUT_DIALOGADDNOTE = 32;
    private static final int LAYOUT_DIALOGHEADERWITHDONE = 33;
    private static final int LAYOUT_DIALOGHEADERWITHOK = 34;
    private static final int LAYOUT_DIALOGVITALS = 35;
    private static final int LAYOUT_FRAGMENTORDERAPPROVAL = 36;
    private static final int LAYOUT_FRAGMENTORDERSUBMISSION = 37;
    private static final int LAYOUT_FRAGMENTRECORDMEDICINE = 38;
    private static final int LAYOUT_FRAGMENTSKIPMEDICINE = 39;
    private static final int LAYOUT_FRAMEACTIONHEADERWITHBACKBUTTON = 40;
    private static final int LAYOUT_FRAMEACTIONHEADERWITHNEXTSAVEBUTTON = 41;
    private static final int LAYOUT_FRAMEACTIONHEADERWITHSAVEBUTTON = 42;
    private static final int LAYOUT_FRAMEBOTTOMLAYOUT = 43;
    private static final int LAYOUT_FRAMEEMARSUBHEADERWITHICONNAMEDESCRIPTION = 44;
    private static final int LAYOUT_ITEMEMARRECORDVALIDATION = 45;
    private static final int LAYOUT_ITEMEMARTIMESLOT = 46;
    /**
     * The highest index; it equals the number of entries put into the lookup table and the
     * capacity that table is created with.
     */
    private static final int LAYOUT_SCANNEDDOCUMENTLISTROW = 47;
    // Maps layout resource ids to the local indices switched on in getDataBinder
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(47);

    static {
        // Runs once when the class is loaded, so the table is complete before any getDataBinder
        // call. Keys are the R.layout resource ids and values are the 1-to-47 indices the switch
        // below works on. Each layout id appears once; a second put for the same id would replace
        // the first index.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.acitivity_gps_consent, LAYOUT_ACITIVITYGPSCONSENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_member, LAYOUT_ACTIVITYADDMEMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_category_message, LAYOUT_ACTIVITYCATEGORYMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_channel, LAYOUT_ACTIVITYCHANNEL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_channel_list, LAYOUT_ACTIVITYCHANNELLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_main, LAYOUT_ACTIVITYCHATMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_group, LAYOUT_ACTIVITYCREATEGROUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_document_scan, LAYOUT_ACTIVITYDOCUMENTSCAN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_document_scan_details, LAYOUT_ACTIVITYDOCUMENTSCANDETAILS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emar_dashboard, LAYOUT_ACTIVITYEMARDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emar_facility, LAYOUT_ACTIVITYEMARFACILITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emar_individual_list, LAYOUT_ACTIVITYEMARINDIVIDUALLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emar_medication, LAYOUT_ACTIVITYEMARMEDICATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emar_site_dashboard, LAYOUT_ACTIVITYEMARSITEDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_followup_completed, LAYOUT_ACTIVITYFOLLOWUPCOMPLETED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_followup_pending, LAYOUT_ACTIVITYFOLLOWUPPENDING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record_medicine, LAYOUT_ACTIVITYRECORDMEDICINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan_individual_list, LAYOUT_ACTIVITYSCANINDIVIDUALLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scanned_doc_list, LAYOUT_ACTIVITYSCANNEDDOCLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_skip_medicine, LAYOUT_ACTIVITYSKIPMEDICINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activtiy_emar_orderlist, LAYOUT_ACTIVTIYEMARORDERLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_dashboard, LAYOUT_ADAPTEREMARDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_facility, LAYOUT_ADAPTEREMARFACILITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_followup_completed, LAYOUT_ADAPTEREMARFOLLOWUPCOMPLETED);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_followup_pending, LAYOUT_ADAPTEREMARFOLLOWUPPENDING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_individual, LAYOUT_ADAPTEREMARINDIVIDUAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_medication_status, LAYOUT_ADAPTEREMARMEDICATIONSTATUS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_medication_status_legend, LAYOUT_ADAPTEREMARMEDICATIONSTATUSLEGEND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_emar_site_dashboard, LAYOUT_ADAPTEREMARSITEDASHBOARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_pending_order, LAYOUT_ADAPTERPENDINGORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_submission_order, LAYOUT_ADAPTERSUBMISSIONORDER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_addnote, LAYOUT_DIALOGADDNOTE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_header_with_done, LAYOUT_DIALOGHEADERWITHDONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_headerwith_ok, LAYOUT_DIALOGHEADERWITHOK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_vitals, LAYOUT_DIALOGVITALS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_approval, LAYOUT_FRAGMENTORDERAPPROVAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_submission, LAYOUT_FRAGMENTORDERSUBMISSION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record_medicine, LAYOUT_FRAGMENTRECORDMEDICINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_skip_medicine, LAYOUT_FRAGMENTSKIPMEDICINE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_action_header_with_back_button, LAYOUT_FRAMEACTIONHEADERWITHBACKBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_action_header_with_next_save_button, LAYOUT_FRAMEACTIONHEADERWITHNEXTSAVEBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_action_header_with_save_button, LAYOUT_FRAMEACTIONHEADERWITHSAVEBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_bottom_layout, LAYOUT_FRAMEBOTTOMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.frame_emar_sub_header_with_icon_name_description, LAYOUT_FRAMEEMARSUBHEADERWITHICONNAMEDESCRIPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_emar_record_validation, LAYOUT_ITEMEMARRECORDVALIDATION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_emar_time_slot, LAYOUT_ITEMEMARTIMESLOT);
        // A layout missing from this table makes getDataBinder return null for it even if a case
        // exists, so a new layout needs its constant, a put here and a case in the switch.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scanned_document_listrow, LAYOUT_SCANNEDDOCUMENTLISTROW);
    }

    /**
     * Returns a one-element list naming the base-adapters mapper from the data binding library, so
     * the framework has that mapper to consult as well as this one.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Written with its full package because it shares the simple name DataBinderMapperImpl
        // with this class, which the unqualified name would resolve to.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves the binding for a single root view in three steps: translate the layout id to a
     * local index, read the root's tag, then match that tag against the exact strings listed for
     * the index. It builds a new binding object on each call, returns null for layouts it does not
     * know, and throws for known layouts whose root has no tag or an unexpected one.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // Unknown ids give 0, the SparseIntArray default. For example, R.layout.dialog_vitals
        // gives 35, which selects LAYOUT_DIALOGVITALS below and, with the tag
        // "layout/dialog_vitals_0", returns a VitalSignsBindingImpl.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Every stored index is at least 1, so this test alone separates known layouts from the 0
        // returned for unknown ones.
        if (localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so views of unmapped layouts never
            // need to carry one. The expected tags have the form folder/name_0, where the folder
            // part tells apart the resource variants of one layout.
            Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root has no tag fails with a plain RuntimeException, unlike
                // the IllegalArgumentException thrown below for a tag that is present but wrong.
                throw new RuntimeException("view must have a tag");
            } else {
                // Each case compares the tag with equals on a string literal, so a tag of another
                // type, spelling or letter case never matches and reaches that case's throw; no
                // case falls through into the next.
                switch (localizedLayoutId) {
                    // Index 1. Like most cases it accepts a single tag, from the default layout
                    // folder, and returns HeaderWithSubtitleBindingImpl for it.
                    case LAYOUT_ACITIVITYGPSCONSENT:
                        if ("layout/acitivity_gps_consent_0".equals(tag)) {
                            return new app.databinding.HeaderWithSubtitleBindingImpl(mapper, view);
                        }

                        // The message names the layout and appends the received tag through string
                        // concatenation, which uses the tag's toString.
                        throw new IllegalArgumentException("The tag for acitivity_gps_consent is invalid. Received: " + tag);
                    // The binding class is fixed by this case alone and is not derived from the
                    // layout name: activity_add_member yields CreateGroupBinding.
                    case LAYOUT_ACTIVITYADDMEMBER:
                        if ("layout/activity_add_member_0".equals(tag)) {
                            return new CreateGroupBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_add_member is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYCATEGORYMESSAGE:
                        if ("layout/activity_category_message_0".equals(tag)) {
                            return new app.databinding.MessageCategoryBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_category_message is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYCHANNEL:
                        if ("layout/activity_channel_0".equals(tag)) {
                            return new app.databinding.MessageListViewBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_channel is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYCHANNELLIST:
                        if ("layout/activity_channel_list_0".equals(tag)) {
                            return new ChannelListFragmentBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_channel_list is invalid. Received: " + tag);
                    // Returned classes with and without the Impl suffix are built the same way,
                    // from the component and the root view, and returned as ViewDataBinding.
                    case LAYOUT_ACTIVITYCHATMAIN:
                        if ("layout/activity_chat_main_0".equals(tag)) {
                            return new AgencySelectBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_chat_main is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYCREATEGROUP:
                        if ("layout/activity_create_group_0".equals(tag)) {
                            return new GroupSelectBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_create_group is invalid. Received: " + tag);
                    // Index 8, activity_document_scan, yields
                    // ActivityDocumentScanDetailsBindingImpl, while index 9,
                    // activity_document_scan_details, yields AddDocumentBindingImpl; each pairing
                    // lives only in its own case, so swapping the two cases changes which class
                    // each screen receives.
                    case LAYOUT_ACTIVITYDOCUMENTSCAN:
                        if ("layout/activity_document_scan_0".equals(tag)) {
                            return new app.databinding.ActivityDocumentScanDetailsBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_document_scan is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYDOCUMENTSCANDETAILS:
                        if ("layout/activity_document_scan_details_0".equals(tag)) {
                            return new AddDocumentBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_document_scan_details is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYEMARDASHBOARD:
                        if ("layout/activity_emar_dashboard_0".equals(tag)) {
                            return new app.databinding.DashboardBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_emar_dashboard is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYEMARFACILITY:
                        if ("layout/activity_emar_facility_0".equals(tag)) {
                            return new app.databinding.EmarFacilityBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_emar_facility is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYEMARINDIVIDUALLIST:
                        if ("layout/activity_emar_individual_list_0".equals(tag)) {
                            return new EmarMedicationListBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_emar_individual_list is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYEMARMEDICATION:
                        if ("layout/activity_emar_medication_0".equals(tag)) {
                            return new MedicationStatusBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_emar_medication is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYEMARSITEDASHBOARD:
                        if ("layout/activity_emar_site_dashboard_0".equals(tag)) {
                            return new ActivityEmarSiteDashboardBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_emar_site_dashboard is invalid. Received: " + tag);
                    // Index 15, activity_followup_completed, returns FollowupPendingBinding, and
                    // index 16, activity_followup_pending, returns FollowupListBindingImpl; keep
                    // each tag with its own return when editing either case.
                    case LAYOUT_ACTIVITYFOLLOWUPCOMPLETED:
                        if ("layout/activity_followup_completed_0".equals(tag)) {
                            return new FollowupPendingBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_followup_completed is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYFOLLOWUPPENDING:
                        if ("layout/activity_followup_pending_0".equals(tag)) {
                            return new FollowupListBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_followup_pending is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYRECORDMEDICINE:
                        if ("layout/activity_record_medicine_0".equals(tag)) {
                            return new app.databinding.RecordMedicineActivityBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_record_medicine is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYSCANINDIVIDUALLIST:
                        if ("layout/activity_scan_individual_list_0".equals(tag)) {
                            return new ActivityScanIndividualListBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_scan_individual_list is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYSCANNEDDOCLIST:
                        if ("layout/activity_scanned_doc_list_0".equals(tag)) {
                            return new app.databinding.ActivityScannedDocListBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_scanned_doc_list is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYSKIPMEDICINE:
                        if ("layout/activity_skip_medicine_0".equals(tag)) {
                            return new MedicineDetailBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activity_skip_medicine is invalid. Received: " + tag);
                    // The tag literal must repeat the resource name character for character, as
                    // activtiy_emar_orderlist does here, since changing the spelling in only the
                    // resource or only the literal would stop them matching.
                    case LAYOUT_ACTIVTIYEMARORDERLIST:
                        if ("layout/activtiy_emar_orderlist_0".equals(tag)) {
                            return new app.databinding.FacilityTabsBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for activtiy_emar_orderlist is invalid. Received: " + tag);
                    case LAYOUT_ADAPTEREMARDASHBOARD:
                        if ("layout/adapter_emar_dashboard_0".equals(tag)) {
                            return new app.databinding.EmarStatusSummaryBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_dashboard is invalid. Received: " + tag);
                    case LAYOUT_ADAPTEREMARFACILITY:
                        if ("layout/adapter_emar_facility_0".equals(tag)) {
                            return new app.databinding.EmarFacilityItemBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_facility is invalid. Received: " + tag);
                    // The adapter follow-up layouts, indices 24 and 25, map to
                    // FollowUpCompletedBindingImpl and FollowUpPendingBindingImpl, apart from the
                    // activity follow-up layouts at 15 and 16.
                    case LAYOUT_ADAPTEREMARFOLLOWUPCOMPLETED:
                        if ("layout/adapter_emar_followup_completed_0".equals(tag)) {
                            return new FollowUpCompletedBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_followup_completed is invalid. Received: " + tag);
                    case LAYOUT_ADAPTEREMARFOLLOWUPPENDING:
                        if ("layout/adapter_emar_followup_pending_0".equals(tag)) {
                            return new FollowUpPendingBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_followup_pending is invalid. Received: " + tag);
                    case LAYOUT_ADAPTEREMARINDIVIDUAL:
                        if ("layout/adapter_emar_individual_0".equals(tag)) {
                            return new AdapterEmarIndividualItemBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_individual is invalid. Received: " + tag);
                    case LAYOUT_ADAPTEREMARMEDICATIONSTATUS:
                        if ("layout/adapter_emar_medication_status_0".equals(tag)) {
                            return new app.databinding.AdapterEmarMedicationStatusBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_medication_status is invalid. Received: " + tag);
                    case LAYOUT_ADAPTEREMARMEDICATIONSTATUSLEGEND:
                        if ("layout/adapter_emar_medication_status_legend_0".equals(tag)) {
                            return new MedicationStatusLegendContentBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_medication_status_legend is invalid. Received: " + tag);
                    case LAYOUT_ADAPTEREMARSITEDASHBOARD:
                        if ("layout/adapter_emar_site_dashboard_0".equals(tag)) {
                            return new SectionHeaderBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_emar_site_dashboard is invalid. Received: " + tag);
                    case LAYOUT_ADAPTERPENDINGORDER:
                        if ("layout/adapter_pending_order_0".equals(tag)) {
                            return new PendingOrderItemBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_pending_order is invalid. Received: " + tag);
                    case LAYOUT_ADAPTERSUBMISSIONORDER:
                        if ("layout/adapter_submission_order_0".equals(tag)) {
                            return new app.databinding.AdapterSubmissionOrderBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for adapter_submission_order is invalid. Received: " + tag);
                    case LAYOUT_DIALOGADDNOTE:
                        if ("layout/dialog_addnote_0".equals(tag)) {
                            return new NoteDialogBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for dialog_addnote is invalid. Received: " + tag);
                    case LAYOUT_DIALOGHEADERWITHDONE:
                        if ("layout/dialog_header_with_done_0".equals(tag)) {
                            return new TitleDoneLayoutBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for dialog_header_with_done is invalid. Received: " + tag);
                    case LAYOUT_DIALOGHEADERWITHOK:
                        if ("layout/dialog_headerwith_ok_0".equals(tag)) {
                            return new DialogTitleOkBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for dialog_headerwith_ok is invalid. Received: " + tag);
                    case LAYOUT_DIALOGVITALS:
                        if ("layout/dialog_vitals_0".equals(tag)) {
                            return new VitalSignsBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for dialog_vitals is invalid. Received: " + tag);
                    case LAYOUT_FRAGMENTORDERAPPROVAL:
                        if ("layout/fragment_order_approval_0".equals(tag)) {
                            return new OrderApprovalFragmentBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for fragment_order_approval is invalid. Received: " + tag);
                    case LAYOUT_FRAGMENTORDERSUBMISSION:
                        if ("layout/fragment_order_submission_0".equals(tag)) {
                            return new OrderSubmissionBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for fragment_order_submission is invalid. Received: " + tag);
                    // Index 38 is one of two cases whose layout has variants in several resource
                    // folders; each variant's tag carries its folder name and each gets its own
                    // binding class.
                    case LAYOUT_FRAGMENTRECORDMEDICINE:
                        // Android picks a sw600dp or sw720dp folder by the device's smallest
                        // screen width: at 700dp the sw600dp variant is inflated and yields
                        // EmarDetailBinding, at 800dp the sw720dp variant yields
                        // DosageTakenBinding, and below 600dp the default folder yields
                        // EmarPrnDetailBinding.
                        if ("layout-sw600dp/fragment_record_medicine_0".equals(tag)) {
                            return new EmarDetailBinding(mapper, view);
                        } else if ("layout-sw720dp/fragment_record_medicine_0".equals(tag)) {
                            return new DosageTakenBinding(mapper, view);
                        } else if ("layout/fragment_record_medicine_0".equals(tag)) {
                            return new EmarPrnDetailBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for fragment_record_medicine is invalid. Received: " + tag);
                    // Index 39 tests the same three folders in a different order; the three tags
                    // are distinct, so the order of the checks does not change which binding is
                    // returned.
                    case LAYOUT_FRAGMENTSKIPMEDICINE:
                        if ("layout-sw600dp/fragment_skip_medicine_0".equals(tag)) {
                            return new MedicationSkipBinding(mapper, view);
                        } else if ("layout/fragment_skip_medicine_0".equals(tag)) {
                            return new FragmentSkipMedicineBindingImpl(mapper, view);
                        } else if ("layout-sw720dp/fragment_skip_medicine_0".equals(tag)) {
                            return new MedicationSkipAltBinding(mapper, view);
                        }

                        // Reached when the tag belongs to none of the three folders, for example a
                        // tag from another layout's root.
                        throw new IllegalArgumentException("The tag for fragment_skip_medicine is invalid. Received: " + tag);
                    case LAYOUT_FRAMEACTIONHEADERWITHBACKBUTTON:
                        if ("layout/frame_action_header_with_back_button_0".equals(tag)) {
                            return new ActionHeaderWithBackButtonBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for frame_action_header_with_back_button is invalid. Received: " + tag);
                    // The two action-header frames differ by one word in their names: index 41,
                    // with next_save, returns ActionHeaderWithSaveButtonBindingImpl, while index
                    // 42, with only save, returns HeaderBarBindingImpl.
                    case LAYOUT_FRAMEACTIONHEADERWITHNEXTSAVEBUTTON:
                        if ("layout/frame_action_header_with_next_save_button_0".equals(tag)) {
                            return new ActionHeaderWithSaveButtonBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for frame_action_header_with_next_save_button is invalid. Received: " + tag);
                    case LAYOUT_FRAMEACTIONHEADERWITHSAVEBUTTON:
                        if ("layout/frame_action_header_with_save_button_0".equals(tag)) {
                            return new app.databinding.HeaderBarBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for frame_action_header_with_save_button is invalid. Received: " + tag);
                    case LAYOUT_FRAMEBOTTOMLAYOUT:
                        if ("layout/frame_bottom_layout_0".equals(tag)) {
                            return new LogoutBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for frame_bottom_layout is invalid. Received: " + tag);
                    case LAYOUT_FRAMEEMARSUBHEADERWITHICONNAMEDESCRIPTION:
                        if ("layout/frame_emar_sub_header_with_icon_name_description_0".equals(tag)) {
                            return new UserItemBinding(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for frame_emar_sub_header_with_icon_name_description is invalid. Received: " + tag);
                    case LAYOUT_ITEMEMARRECORDVALIDATION:
                        if ("layout/item_emar_record_validation_0".equals(tag)) {
                            return new StatusMessageItemBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for item_emar_record_validation is invalid. Received: " + tag);
                    case LAYOUT_ITEMEMARTIMESLOT:
                        if ("layout/item_emar_time_slot_0".equals(tag)) {
                            return new SlotStatusBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for item_emar_time_slot is invalid. Received: " + tag);
                    // Index 47, the last constant and the last table entry.
                    case LAYOUT_SCANNEDDOCUMENTLISTROW:
                        if ("layout/scanned_document_listrow_0".equals(tag)) {
                            return new ScannedDocumentRowBindingImpl(mapper, view);
                        }

                        throw new IllegalArgumentException("The tag for scanned_document_listrow is invalid. Received: " + tag);
                    // The table stores only indices 1 to 47 and each has a case above, so this
                    // branch runs only if an index is added to the table without a matching case,
                    // and the caller then gets null instead of an exception.
                    default:
                        return null;
                }
            }
        } else {
            // Layout ids absent from the table, with index 0, return null without touching the
            // view.
            return null;
        }
    }

    /**
     * Overload taking an array of root views. It looks up the index as the single-view version
     * does and, for a known layout, requires the first view to carry a tag, throwing otherwise;
     * each path then returns null, whether or not the layout is known.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below always exists.
        if (views != null && views.length != 0) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            if (localizedLayoutId > 0) {
                // Only the first view's tag is examined; the other views in the array are not
                // read.
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }

            return null;
        } else {
            return null;
        }
    }
}
