package app.net;
import com.talbeno.android.Model.POMSGroup;
import com.talbeno.android.Model.POMSTheme;
import com.talbeno.android.Model.POMsType;
import app.model.EncounterEpisode;
import app.model.InterviewTeamEntry;
import app.model.ChildItem;
import app.model.Template;
import app.model.Timesheet;
import app.model.MenuData;
import app.model.ServiceBundle2;
import app.model.Profile4;
import app.model.Range3;
import app.model.NamedCount;
import app.model.Record2;
import app.model.Item;
import app.model.Event2;
import model.UserSession;
import model.ServiceResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Turns raw XML responses into model objects. */
public class ResponseParser {

    private ApiClient client = null;

    /** True if the response has an "EncounterResult" node. */
    public Boolean hasEncounterResult(String web_method, LinkedHashMap<String, String> arguments,
                                UserSession session) throws Exception {
        Boolean hasData = false;
        // The request is sent outside the try, so a failure while sending propagates as thrown
        // rather than being rewritten by buildErrorMessage.
        String response = client.sendWithSession(web_method, arguments, session);
        try {
            XmlParser XHandler = new XmlParser();
            Document doc = XHandler.parseDocument(response);
            NodeList nl = doc.getElementsByTagName("EncounterResult");
            if(nl.getLength() > 0) {
                hasData = true;
            }
        }catch (Exception e) {
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
        return hasData;
    }

    /** Parses "ReturnData" nodes: status + referential id per row. */
    public List<ServiceResult> getReturnData(String web_method, LinkedHashMap<String,
                                 String> arguments, UserSession session) throws Exception {
        List<ServiceResult> data = new ArrayList<ServiceResult>();
        String response = client.sendWithSession(web_method, arguments, session);
        try{
            XmlParser XHandler = new XmlParser();
            Document doc = XHandler.parseDocument(response);
            NodeList nl = doc.getElementsByTagName("ReturnData");
            // Rows keep document order, since getElementsByTagName on the document walks every
            // descendant in order.
            for(int i=0; i<nl.getLength(); i++){
                Element e = (Element) nl.item(i);
                ServiceResult sr = new ServiceResult();
                sr.returnStatus = XHandler.getChildText(e, "ReturnStatus");
                // A ReferentialID that is not an integer makes the whole call fail; no row is
                // skipped.
                sr.referentialId = Integer.parseInt(XHandler.getChildText(e, "ReferentialID"));
                data.add(sr);
            }
        }catch (Exception e) {
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
        return data;
    }

    /** Episodes list (id, healthcare type, date). */
    public ArrayList<EncounterEpisode> getEpisodes(String web_method, LinkedHashMap<String, String> arguments)
            throws Exception {
        String response = client.send(web_method, arguments);
        try {
            XmlParser XHandler = new XmlParser();
            ArrayList<EncounterEpisode> episodes = new ArrayList<EncounterEpisode>();
            Document doc = XHandler.parseDocument(response);
            NodeList nl = doc.getElementsByTagName("Episode");
            int size = nl.getLength();
            for(int i=0; i<size; i++){
                EncounterEpisode episode = new EncounterEpisode();
                Element e = (Element) nl.item(i);
                episode.episodeId = Integer.parseInt(XHandler.getChildText(e, "EpisodeID"));
                episode.healthcareType = XHandler.getChildText(e, "HealthcareType");
                episode.episodeDate = XHandler.getChildText(e, "EpisodeDate");
                episodes.add(episode);
            }
            return episodes;
        }catch (Exception e) {
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
    }

    /**
     * Builds a MenuData from the POMS referential response; outcome types are also grouped by
     * outcome group. Without data, the server's ErrorMsg is thrown if there is one.
     */
    public MenuData getPomsReferentialData(String response) throws Exception {
        int count;
        MenuData menu = null;
        XmlParser XHandler;
        Document doc;
        // Each list below stays null, not empty, when its element name is absent, so callers must
        // check for null.
        try{
            XHandler = new XmlParser();
            doc = XHandler.parseDocument(response);
            NodeList nList = doc.getElementsByTagName("POMSRefrentialData");
            count = nList.getLength();
            // A positive count means data came back; a count of zero falls through to the
            // ReturnMessage check after the try.
            if(count > 0){ //check if service has returned results
                ArrayList<InterviewTeamEntry> routes = null;
                ArrayList<ChildItem> promotions = null;
                ArrayList<ChildItem> coupons = null;
                ArrayList<Template> drinks = null;
                HashMap<String, ArrayList<Template>> items_by_category = null;
                ArrayList<POMSGroup> pomsGroups = null;
                // Each lookup spans the whole document, so same-named elements at any depth are
                // collected.
                NodeList nlRoutes = doc.getElementsByTagName("InterviewType");
                NodeList nlPromotions = doc.getElementsByTagName("PomsTypeName");
                NodeList nlCoupons = doc.getElementsByTagName("PomsLifeStress");
                NodeList nlPomsGroupWise = doc.getElementsByTagName("PomsOutcomestypeGroup");
                NodeList nlPomsDrinks = doc.getElementsByTagName("PomsOutcomestype");
                menu = new MenuData(); //initialize data
                if(nlRoutes.getLength() > 0){ //add routes if data exists
                    routes = new ArrayList<InterviewTeamEntry>();
                    int size = nlRoutes.getLength();
                    for(int i=0; i<size; i++){
                        InterviewTeamEntry r = new InterviewTeamEntry();
                        Element eRoutes = (Element) nlRoutes.item(i);
                        r.typeId = XHandler.getChildText(eRoutes, "TypeID");
                        r.typeValue = XHandler.getChildText(eRoutes, "TypeValue");
                        routes.add(r);
                    }
                }
                if(nlPromotions.getLength() > 0){ //add promotions if data exists
                    promotions = new ArrayList<ChildItem>();
                    int size = nlPromotions.getLength();
                    for(int i=0; i<size; i++){
                        ChildItem c = new ChildItem();
                        Element eChild = (Element) nlPromotions.item(i);
                        // The id must parse as an integer; a blank or non-numeric PomsTypeID fails
                        // the whole call.
                        c.childId = Integer.parseInt(XHandler.getChildText(eChild, "PomsTypeID"));
                        c.childName = XHandler.getChildText(eChild, "PoTypeName");
                        promotions.add(c);
                    }
                }
                if(nlCoupons.getLength() > 0){ //add coupons if data exists
                    coupons = new ArrayList<ChildItem>();
                    int size = nlCoupons.getLength();
                    for(int i=0; i<size; i++){
                        ChildItem c = new ChildItem();
                        Element eChild = (Element) nlCoupons.item(i);
                        c.childId = Integer.parseInt(XHandler.getChildText(eChild, "PomsStressID"));
                        c.childName = XHandler.getChildText(eChild, "PomsStressName");
                        coupons.add(c);
                    }
                }
                if(nlPomsGroupWise.getLength() > 0) {
                    pomsGroups = new ArrayList<POMSGroup>();
                    int size = nlPomsGroupWise.getLength();
                    for(int i=0; i<size; i++) {
                        POMSGroup ePomsGroup = new POMSGroup();
                        Element ePomsType = (Element) nlPomsGroupWise.item(i);
                        ePomsGroup.setDisplayName(XHandler.getChildText(ePomsType, "PomsDisplayName"));
                        ePomsGroup.setGroupName(XHandler.getChildText(ePomsType, "PomsOutcomeGroupName"));
                        pomsGroups.add(ePomsGroup);
                    }
                }
                // Each outcome type becomes a Template: kind is the type id, header the type name
                // and body the group name. The same values also fill the POMsType object.
                if(nlPomsDrinks.getLength() > 0){ //add outcome types, then group them by outcome group
                    drinks = new ArrayList<Template>();
                    int size = nlPomsDrinks.getLength();
                    for(int i=0; i<size; i++){
                        POMsType pomsType = new POMsType();
                        Template t = new Template();
                        Element ePomsType = (Element) nlPomsDrinks.item(i);
                        pomsType.setPomsTypeId(Integer.parseInt(XHandler.getChildText(ePomsType,
                                "PomsOutcomesTypeID")));
                        pomsType.setPomsTypeName(XHandler.getChildText(ePomsType,
                                "PomsOutcomeTypeName"));
                        pomsType.setPomsGroupName(XHandler.getChildText(ePomsType,
                                "PomsGroupName"));
                        t.kind = Integer.parseInt(XHandler.getChildText(ePomsType,
                                "PomsOutcomesTypeID"));
                        t.header = XHandler.getChildText(ePomsType,
                                "PomsOutcomeTypeName");
                        t.body = XHandler.getChildText(ePomsType,
                                "PomsGroupName");
                        ArrayList<POMSTheme> themes;
                        // This search is limited to the current outcome type's subtree, so each
                        // Template only gets its own themes.
                        NodeList nlPomsThemes = ePomsType.getElementsByTagName("PomsThemese");
                        int themeCount = nlPomsThemes.getLength();
                        // When a type has no themes, t.themes is never assigned and keeps whatever
                        // value Template starts with.
                        if(themeCount > 0){
                            themes = new ArrayList<POMSTheme>();
                            for(int j=0; j<themeCount; j++){
                                Element ePomsTheme = (Element) nlPomsThemes.item(j);
                                POMSTheme pomsTheme = new POMSTheme();
                                pomsTheme.setPomsTypeId(Integer.parseInt(XHandler.getChildText(ePomsTheme,
                                        "PomsOutcomesTypeID")));
                                pomsTheme.setPomsThemeId(Integer.parseInt(XHandler.getChildText(ePomsTheme,
                                        "PomsThemesID")));
                                pomsTheme.setPomsGroupName(XHandler.getChildText(ePomsTheme,
                                        "PomsOutcomesGroup"));
                                pomsTheme.setPomsThemeName(XHandler.getChildText(ePomsTheme,
                                        "PomsThemesName"));
                                themes.add(pomsTheme);
                            }
                            pomsType.setPomsThemesList(null);
                            t.themes = themes;
                        }
                        drinks.add(t);
                    }
                    // Grouping runs only after every outcome type has been added, so the map
                    // covers the full list.
                    items_by_category = groupByOutcomeGroup(drinks);
                }
                menu.categories = routes;
                menu.promotions = promotions;
                menu.coupons = coupons;
                // dishes, extras and sides are always set to null by this parser.
                menu.dishes = null;
                menu.extras = null;
                menu.sides = null;
                menu.pomsGroups = pomsGroups;
                menu.drinks = drinks;
                menu.dishesByCategory = items_by_category;
            }
        }catch (Exception e) {
            // The error message always names this fixed method, because this method receives no
            // web method argument.
            String method = "get_PomsRefrentialData_Mobile";
            String error = buildErrorMessage(method, e);
            throw new Exception(error);
        }
        // doc and XHandler are always assigned here, since any failure in the try has already been
        // rethrown.
        if(count == 0) { //check error msg data from server
            try{
                // With no results, the server's ErrorMsg becomes the exception message. If there
                // is no ReturnMessage, no exception is thrown and null is returned.
                NodeList nl = doc.getElementsByTagName("ReturnMessage");
                if(nl.getLength() > 0){
                    Element e = (Element) nl.item(0);
                    String errorMessage = XHandler.getChildText(e, "ErrorMsg");
                    throw new Exception(errorMessage);
                }
            } catch (Exception e2) {
                // This also catches the exception thrown just above and rethrows it with the same
                // message, so the caller still sees ErrorMsg as the message.
                throw new Exception(e2.getMessage());
            }
        }
        return menu;
    }

    /** Monthly contact summary: attendees, note tags and the ReturnMessage status. */
    public Profile4 getMscSummary(String web_method, LinkedHashMap<String, String> arguments) throws Exception {
        String response = client.send(web_method, arguments);
        try{
            XmlParser XHandler = new XmlParser();
            Document doc = XHandler.parseDocument(response);
            NodeList nlEntries = doc.getElementsByTagName("MSCTotalList");
            NodeList nlStatus = doc.getElementsByTagName("ReturnMessage");
            Profile4 profile = new Profile4();
            ArrayList<Timesheet> entries = null;
            ArrayList<Range3> periods = null;
            Event2 summary = null;
            // Attendees, notes and the summary are read only when at least one MSCTotalList
            // element exists.
            if(nlEntries.getLength() > 0) {
                NodeList nlPeriods = doc.getElementsByTagName("MSCNotesResult");
                NodeList nlAttendees = doc.getElementsByTagName("ClientMSCAttendees");
                NodeList nlSummary = doc.getElementsByTagName("MSCMonthlySummary");
                if(nlAttendees.getLength() > 0) {
                    entries = new ArrayList<Timesheet>();
                }
                int count = nlAttendees.getLength();
                for(int i=0; i<count; i++) {
                    Timesheet timesheet = new Timesheet();
                    Element e = (Element) nlAttendees.item(i);
                    // These fields are taken from the first matching descendant. A missing element
                    // fails the whole call, and the failure is rethrown with the error message.
                    timesheet.setLastName(e.getElementsByTagName("AttendeeName").item(0).getTextContent());
                    timesheet.setFirstName(e.getElementsByTagName("AttendeeTitle").item(0).getTextContent());
                    // An empty value maps to 0; any other non-integer text fails the call. For
                    // example, "" gives 0 and "12" gives 12.
                    timesheet.setHours(e.getElementsByTagName("ClientMeetingAttendeeID").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(e.getElementsByTagName("ClientMeetingAttendeeID").item(0).getTextContent()));
                    timesheet.setDays(e.getElementsByTagName("MSCNotesID").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(e.getElementsByTagName("MSCNotesID").item(0).getTextContent()));
                    timesheet.setRate(e.getElementsByTagName("MSCNotesAttendeeID").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(e.getElementsByTagName("MSCNotesAttendeeID").item(0).getTextContent()));
                    entries.add(timesheet);
                }
                if(nlPeriods.getLength() > 0) {
                    periods = new ArrayList<Range3>();
                }
                count = nlPeriods.getLength();
                for(int i=0; i<count; i++) {
                    Range3 period = new Range3();
                    Element e = (Element) nlPeriods.item(i);
                    // Each notes row maps MappingID to min and MSCNotesID to max, and either one
                    // becomes 0 when empty.
                    period.min = XHandler.getChildText(e, "MappingID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "MappingID"));
                    period.max = XHandler.getChildText(e, "MSCNotesID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "MSCNotesID"));
                    periods.add(period);
                }
                if(nlSummary.getLength() > 0) {
                    summary = new Event2();
                    // Only the first MSCMonthlySummary element is read; any later ones are
                    // ignored.
                    Element e = (Element) nlSummary.item(0);
                    // Integer fields default to 0 when empty, while the date and answer fields are
                    // copied as text unchanged.
                    summary.setWidth(XHandler.getChildText(e, "IsISPReview").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsISPReview")));
                    summary.setHeight(XHandler.getChildText(e, "IsFaceToFace").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsFaceToFace")));
                    summary.setDepth(XHandler.getChildText(e, "IsLCEDReview").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsLCEDReview")));
                    summary.setRows(XHandler.getChildText(e, "IsTwoContacts").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsTwoContacts")));
                    summary.setColumns(XHandler.getChildText(e, "IsNoBilling").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsNoBilling")));
                    summary.setSpacing(XHandler.getChildText(e, "IsHomeVisit").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsHomeVisit")));
                    summary.setPadding(XHandler.getChildText(e, "IsTransition").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsTransition")));
                    summary.setMargin(XHandler.getChildText(e, "TransitionRateTypeID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "TransitionRateTypeID")));
                    summary.setPriority(XHandler.getChildText(e, "IsIndividual_Present").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsIndividual_Present")));
                    summary.setTitle(XHandler.getChildText(e, "ISP_ReviewDate"));
                    summary.setSubtitle(XHandler.getChildText(e, "MSCAgmt_ReviewDate"));
                    summary.setCount(XHandler.getChildText(e, "MonthlySummaryID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "MonthlySummaryID")));
                    summary.setSummary(XHandler.getChildText(e, "LCED_ReviewDate"));
                    summary.setSource(XHandler.getChildText(e, "ISPSupport_Answer"));
                    summary.setAuthor(XHandler.getChildText(e, "LifeChange_Answer"));
                    summary.setUrl(XHandler.getChildText(e, "HealthIssue_Answer"));
                    summary.setSummaryNote(XHandler.getChildText(e, "SummaryNote"));
                    profile.summary = summary;
                }
                profile.entries = entries;
                profile.tags = periods;
            }
            if(nlStatus.getLength() > 0) {
                ServiceResult status = new ServiceResult();
                // Only the first ReturnMessage element is used.
                Element eStatus = (Element) nlStatus.item(0);
                status.returnStatus = XHandler.getChildText(eStatus, "ReturnStatus");
                status.errorMessage = XHandler.getChildText(eStatus, "ErrorMsg");
                profile.meta = status;
            }
            return profile;
        }catch (Exception e) {
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
    }

    /** Only the ReturnStatus from a ReturnMessage node. */
    public String getReturnStatus(String web_method, LinkedHashMap<String, String> arguments) throws Exception {
        String response = client.send(web_method, arguments);
        try{
            String status = null;
            XmlParser XHandler = new XmlParser();
            Document doc = XHandler.parseDocument(response);
            NodeList nl = doc.getElementsByTagName("ReturnMessage");
            if(nl.getLength() > 0){
                Element e = (Element) nl.item(0);
                status = XHandler.getChildText(e, "ReturnStatus");
            }
            return status;
        }catch(Exception e){
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
    }

    /** ReturnMessage as a NamedCount (name = ReturnStatus, description = ErrorMsg, count = ErrorNo). */
    public NamedCount getErrorResult(String web_method, LinkedHashMap<String, String> arguments, UserSession session)
            throws Exception {
        // The result object is created before sending, so it is returned only if parsing
        // completes.
        NamedCount vat = new NamedCount();
        String response = client.sendWithSession(web_method, arguments, session);
        try{
            XmlParser XHandler = new XmlParser();
            Document doc = XHandler.parseDocument(response);
            NodeList nl = doc.getElementsByTagName("ReturnMessage");
            // The first ReturnMessage element is assumed to exist; no length check is made first.
            Element e = (Element) nl.item(0);
            vat.description = XHandler.getChildText(e, "ErrorMsg");
            vat.name = XHandler.getChildText(e, "ReturnStatus");
            String vatPercent = XHandler.getChildText(e, "ErrorNo");
            // An empty ErrorNo gives a count of 0; a non-numeric ErrorNo fails the whole call.
            vat.count = !vatPercent.equals("") ? Integer.parseInt(vatPercent) : 0;
        }catch (Exception e) {
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
        return vat;
    }

    /** Review plans plus the mandatory-review clients, as a ServiceBundle2. */
    public ServiceBundle2 getReviewPlans(String web_method, LinkedHashMap<String, String> arguments)
            throws Exception {
        ServiceBundle2 bundle = new ServiceBundle2();
        String response = client.send(web_method, arguments);
        try {
            XmlParser XHandler = new XmlParser();
            Document doc = XHandler.parseDocument(response);
            NodeList nList = doc.getElementsByTagName("Reviewplans");
            ArrayList<Record2> records = null;
            ArrayList<Item> items = null;
            int count = nList.getLength();
            if(count > 0) {
                records = new ArrayList<Record2>();
                for(int i=0; i<count; i++) {
                    Record2 record2 = new Record2();
                    Element eRecord = (Element) nList.item(i);
                    record2.setCount(Integer.parseInt(XHandler.getChildText(eRecord, "ReviewCount")));
                    record2.setName(XHandler.getChildText(eRecord, "ReviewPlan"));
                    record2.setCode(XHandler.getChildText(eRecord, "PlanType"));
                    // ReviewCount and ReviewMandatoryFlag must both be integers; neither has a
                    // default for empty text.
                    record2.setLevel(Integer.parseInt(XHandler.getChildText(eRecord, "ReviewMandatoryFlag")));
                    records.add(record2);
                }
            }
            // nList and count are reused for the second element name; the first list is fully
            // built before this point.
            nList = doc.getElementsByTagName("ReviewMandatory");
            count = nList.getLength();
            if(count > 0) {
                items = new ArrayList<Item>();
                for(int i=0; i<count; i++) {
                    Item item = new Item();
                    Element eItem = (Element) nList.item(i);
                    // ClientID and MandatoryReviewFlag must parse as integers, or the whole call
                    // fails.
                    item.setCode(Integer.parseInt(XHandler.getChildText(eItem, "ClientID")));
                    item.setTitle(XHandler.getChildText(eItem, "ClientName"));
                    item.setQuantity(Integer.parseInt(XHandler.getChildText(eItem, "MandatoryReviewFlag")));
                    items.add(item);
                }
            }
            bundle.setGoals(records);
            bundle.setPlans(items);
        }catch (Exception e) {
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
        return bundle;
    }

    /** Same as getMscSummary() but the request is sent with a session. */
    public Profile4 getMscSummaryWithInput(String web_method, LinkedHashMap<String, String> arguments,
                                   UserSession session) throws Exception {
        String response = client.sendWithSession(web_method, arguments, session);
        try{
            XmlParser XHandler = new XmlParser();
            Document doc = XHandler.parseDocument(response);
            NodeList nlEntries = doc.getElementsByTagName("MSCTotalList");
            NodeList nlStatus = doc.getElementsByTagName("ReturnMessage");
            Profile4 profile = new Profile4();
            ArrayList<Timesheet> entries = null;
            ArrayList<Range3> periods = null;
            Event2 summary = null;
            if(nlEntries.getLength() > 0) {
                NodeList nlPeriods = doc.getElementsByTagName("MSCNotesResult");
                NodeList nlAttendees = doc.getElementsByTagName("ClientMSCAttendees");
                NodeList nlSummary = doc.getElementsByTagName("MSCMonthlySummary");
                if(nlAttendees.getLength() > 0) {
                    entries = new ArrayList<Timesheet>();
                }
                int count = nlAttendees.getLength();
                for(int i=0; i<count; i++) {
                    Timesheet timesheet = new Timesheet();
                    Element e = (Element) nlAttendees.item(i);
                    timesheet.setLastName(e.getElementsByTagName("AttendeeName").item(0).getTextContent());
                    timesheet.setFirstName(e.getElementsByTagName("AttendeeTitle").item(0).getTextContent());
                    timesheet.setHours(e.getElementsByTagName("ClientMeetingAttendeeID").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(e.getElementsByTagName("ClientMeetingAttendeeID").item(0).getTextContent()));
                    timesheet.setDays(e.getElementsByTagName("MSCNotesID").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(e.getElementsByTagName("MSCNotesID").item(0).getTextContent()));
                    timesheet.setRate(e.getElementsByTagName("MSCNotesAttendeeID").item(0).getTextContent().equals("") ? 0 : Integer.parseInt(e.getElementsByTagName("MSCNotesAttendeeID").item(0).getTextContent()));
                    entries.add(timesheet);
                }
                if(nlPeriods.getLength() > 0) {
                    periods = new ArrayList<Range3>();
                }
                // The loop bound is re-read on every pass, but the list does not change while it
                // runs.
                for(int i=0; i<nlPeriods.getLength(); i++) {
                    Range3 period = new Range3();
                    Element e = (Element) nlPeriods.item(i);
                    period.min = XHandler.getChildText(e, "MappingID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "MappingID"));
                    period.max = XHandler.getChildText(e, "MSCNotesID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "MSCNotesID"));
                    periods.add(period);
                }
                if(nlSummary.getLength() > 0) {
                    summary = new Event2();
                    Element e = (Element) nlSummary.item(0);
                    summary.setWidth(XHandler.getChildText(e, "IsISPReview").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsISPReview")));
                    summary.setHeight(XHandler.getChildText(e, "IsFaceToFace").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsFaceToFace")));
                    summary.setDepth(XHandler.getChildText(e, "IsLCEDReview").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsLCEDReview")));
                    summary.setRows(XHandler.getChildText(e, "IsTwoContacts").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsTwoContacts")));
                    summary.setColumns(XHandler.getChildText(e, "IsNoBilling").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsNoBilling")));
                    summary.setSpacing(XHandler.getChildText(e, "IsHomeVisit").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsHomeVisit")));
                    summary.setPadding(XHandler.getChildText(e, "IsTransition").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsTransition")));
                    summary.setMargin(XHandler.getChildText(e, "TransitionRateTypeID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "TransitionRateTypeID")));
                    summary.setPriority(XHandler.getChildText(e, "IsIndividual_Present").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "IsIndividual_Present")));
                    summary.setTitle(XHandler.getChildText(e, "ISP_ReviewDate"));
                    summary.setSubtitle(XHandler.getChildText(e, "MSCAgmt_ReviewDate"));
                    summary.setCount(XHandler.getChildText(e, "MonthlySummaryID").equals("") ? 0 : Integer.parseInt(XHandler.getChildText(e, "MonthlySummaryID")));
                    summary.setSummary(XHandler.getChildText(e, "LCED_ReviewDate"));
                    summary.setSource(XHandler.getChildText(e, "ISPSupport_Answer"));
                    summary.setAuthor(XHandler.getChildText(e, "LifeChange_Answer"));
                    summary.setUrl(XHandler.getChildText(e, "HealthIssue_Answer"));
                    summary.setSummaryNote(XHandler.getChildText(e, "SummaryNote"));
                    profile.summary = summary;
                }
                profile.entries = entries;
                profile.tags = periods;
            }
            // As in getMscSummary, meta is filled from the first ReturnMessage element even when
            // MSCTotalList is absent.
            if(nlStatus.getLength() > 0) {
                ServiceResult status = new ServiceResult();
                Element eStatus = (Element) nlStatus.item(0);
                status.returnStatus = XHandler.getChildText(eStatus, "ReturnStatus");
                status.errorMessage = XHandler.getChildText(eStatus, "ErrorMsg");
                profile.meta = status;
            }
            return profile;
        }catch (Exception e) {
            String error = buildErrorMessage(web_method, e);
            throw new Exception(error);
        }
    }

}
