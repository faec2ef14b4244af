package app.net;

import app.model.Appointment;
import app.model.EvaluationDueDate;
import app.model.ClientProfile;
import app.model.Event;
import app.model.ItemParcel;
import app.model.LineItem;
import app.model.Option2;
import app.model.Order;
import app.model.Outline;
import app.model.PageInfo;
import app.model.Profile2;
import app.model.Schedule;
import app.model.Schedule4;
import app.model.ScheduleEntry;
import app.model.Summary2;
import app.model.UserProfile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Each method sends one service operation through the shared client, parses the XML reply into app
 * model objects, and rethrows any parsing failure as a plain Exception with a message built from
 * the operation name.
 */
public class WebServiceClient {

    private ApiClient client = null;

    /**
     * Returns null when the reply has neither a DSPEvaluationDetails nor a ReturnMessage element.
     * When only a ReturnMessage exists, it returns a profile whose only set field is nickname,
     * holding the server's error text. Callers have to check nickname to tell that case apart from
     * a real evaluation.
     */
    public ClientProfile getEvaluation(String operation, LinkedHashMap<String, String> params, UserProfile user) throws Exception {
        // The service call sits outside the try block, so transport failures reach the caller as
        // thrown, without buildErrorMessage wrapping them.
        String response = client.callServiceForUser(operation, params, user);
        try {
            ClientProfile eval = null;

            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("DSPEvaluationDetails");

            int count = nodes.getLength();

            // Only the first DSPEvaluationDetails element is read. Any later ones are ignored.
            if (count > 0) {
                eval = new ClientProfile();

                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(0);

                // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
                // Every numeric child read this way is therefore required, and one bad value fails
                // the whole evaluation.
                eval.clientId = Integer.parseInt(parser.getChildText(el, "EvaluationID"));
                eval.firstName = parser.getChildText(el, "EvaluationDate");
                eval.lastName = parser.getChildText(el, "AppointedOnCurrentPosition");
                eval.street = parser.getChildText(el, "RatingStartDate");
                eval.city = parser.getChildText(el, "RatingEndDate");
                eval.dateOfBirth = parser.getChildText(el, "HireDate");
                eval.state = parser.getChildText(el, "WorkType");
                eval.providerNumber = parser.getChildText(el, "Location");
                eval.phone = parser.getChildText(el, "Strength");
                eval.email = parser.getChildText(el, "Improvement");
                eval.emergencyContact = parser.getChildText(el, "NotYetAddressed");
                eval.insurer = parser.getChildText(el, "DevelopmentPlan");
                eval.policyNumber = parser.getChildText(el, "EmployeeComments");
                eval.visitCount = Integer.parseInt(parser.getChildText(el, "NoteTitleID"));
                eval.activeDays = Integer.parseInt(parser.getChildText(el, "DocumentNoteID"));
                eval.birthplace = parser.getChildText(el, "SupervisorSignedUserName");
                eval.ethnicity = parser.getChildText(el, "EmployeeSignedUserName");
                eval.occupation = parser.getChildText(el, "ReviewedUser");
                eval.maritalStatus = parser.getChildText(el, "SupervisorSignedDateTime");
                eval.religion = parser.getChildText(el, "EmployeeSignedDateTime");
                eval.language = parser.getChildText(el, "ReviewedDateTime");
                eval.diagnosisCode = parser.getChildText(el, "SupervisorSignedUserQue");
                eval.procedureCode = parser.getChildText(el, "EmployeeSignedUserQue");
                eval.insuranceGroup = parser.getChildText(el, "ReviewedUserQue");
                eval.allergy = parser.getChildText(el, "SupervisorSignedDateQue");
                eval.dosage = parser.getChildText(el, "EmployeeSignedDateQue");
                eval.frequency = parser.getChildText(el, "ReviewedDateQue");
                eval.durationDays = Integer.parseInt(parser.getChildText(el, "QueueStatus"));
                eval.score = Integer.parseInt(parser.getChildText(el, "RelationID"));
                eval.startDate = parser.getChildText(el, "Relation");
                eval.endDate = parser.getChildText(el, "Sup_Comments");
                eval.status = Integer.parseInt(parser.getChildText(el, "IsSDS"));
                eval.weight = Integer.parseInt(parser.getChildText(el, "EvaluationStageID"));
                eval.maxRetries = Integer.parseInt(parser.getChildText(el, "EvaluationTypeDueID"));
                eval.facility = parser.getChildText(el, "ValidationDate");
                eval.episodeCount = Integer.parseInt(parser.getChildText(el, "IsEditable"));
                eval.sortOrder = Integer.parseInt(parser.getChildText(el, "EvaluationLinkID"));
                eval.length = Integer.parseInt(parser.getChildText(el, "ClientID"));
                eval.admitDate = parser.getChildText(el, "FirstName");
                eval.dischargeDate = parser.getChildText(el, "LastName");
                eval.remarks = parser.getChildText(el, "ClientName");
                eval.referralSource = parser.getChildText(el, "EmailAddress");
                eval.referralName = parser.getChildText(el, "CreatedDate");
                eval.provider = parser.getChildText(el, "URL");
                eval.signatureUrl = parser.getChildText(el, "EvaluationStage");
                eval.gender = parser.getChildText(el, "JobTitle");
                eval.rating = Integer.parseInt(parser.getChildText(el, "EmpCommentFlag"));
                eval.serviceType = parser.getChildText(el, "WrittenSubmittedDateTime");
                eval.statusNote = parser.getChildText(el, "PreparedBy");
                eval.setToken(parser.getChildText(el, "CompletedByUserName"));
                eval.setSessionId(parser.getChildText(el, "CompletedByDateTime"));
                eval.setExpiresIn(Integer.parseInt(parser.getChildText(el, "AcknowldgeVisibility")));

                // getElementsByTagName matches descendants at any depth, not only direct children,
                // so Goal elements nested anywhere under the details element are collected.
                org.w3c.dom.NodeList goalNodes = el.getElementsByTagName("Goal");
                eval.documents = new ArrayList<Schedule>();

                // count is reused here. The outer value is no longer needed once the first details
                // element has been taken.
                count = goalNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Schedule s = new Schedule();

                        // el is overwritten inside the loops. This works because each child
                        // NodeList is fetched before el moves to a deeper element, and each outer
                        // iteration re-reads el from its own list.
                        el = (org.w3c.dom.Element) goalNodes.item(i);

                        s.sequence = Integer.parseInt(parser.getChildText(el, "GoalID"));
                        s.title = parser.getChildText(el, "GoalName");
                        s.subtitle = parser.getChildText(el, "GoalScore");
                        s.notes = parser.getChildText(el, "GoalPercentage");
                        s.status = Integer.parseInt(parser.getChildText(el, "EvaluationGoalID"));
                        s.code = parser.getChildText(el, "GoalComments");

                        // Competency lookups are scoped to the current goal element, so
                        // competencies stay grouped under their own goal.
                        org.w3c.dom.NodeList detailNodes = el.getElementsByTagName("Competency");
                        int detailCount = detailNodes.getLength();

                        s.entries = new ArrayList<Order>();

                        if (detailCount > 0) {
                            for (int j = 0; j < detailCount; j++) {
                                el = (org.w3c.dom.Element) detailNodes.item(j);
                                Order o = new Order();
                                o.quantity = Integer.parseInt(parser.getChildText(el, "CompetencyID"));
                                o.customerName = parser.getChildText(el, "CompetencyName");
                                o.note = parser.getChildText(el, "Comments");
                                // Each competency carries copies of its parent goal's sequence and
                                // title, so an Order can be used without a back-reference to its
                                // Schedule.
                                o.discount = s.sequence;
                                o.subtotal = Integer.parseInt(parser.getChildText(el, "EvaluationCompetencyID"));
                                o.promoCode = parser.getChildText(el, "CompetencyScore");
                                o.shippingAddress = parser.getChildText(el, "CompetencyPercentage");
                                o.address = s.title;

                                org.w3c.dom.NodeList subDetailNodes = el.getElementsByTagName("Skill");
                                int subDetailCount = subDetailNodes.getLength();

                                ScheduleEntry se = null;

                                // Only competencies that carry skills are kept
                                if (subDetailCount > 0) {
                                    // details is only created here. A competency that is dropped
                                    // for having no skills never gets one, and a kept one always
                                    // has at least one entry.
                                    o.details = new ArrayList<ScheduleEntry>();

                                    for (int k = 0; k < subDetailCount; k++) {
                                        el = (org.w3c.dom.Element) subDetailNodes.item(k);
                                        se = new ScheduleEntry();
                                        se.id = Integer.parseInt(parser.getChildText(el, "SkillID"));
                                        se.name = parser.getChildText(el, "SkillName");
                                        se.sortOrder = Integer.parseInt(parser.getChildText(el, "EvaluationStatus"));
                                        se.groupId = Integer.parseInt(parser.getChildText(el, "EvaluationStatusID"));
                                        se.notes = parser.getChildText(el, "EvaluationStatusScore");
                                        se.status = Integer.parseInt(parser.getChildText(el, "AllowNotApplicable"));
                                        se.code = parser.getChildText(el, "IHave");
                                        se.label = parser.getChildText(el, "IPlanTo");
                                        o.details.add(se);
                                    }

                                    // The order is added after all its skills have been parsed. A
                                    // parse failure in any skill aborts the whole call rather than
                                    // leaving a partial order.
                                    s.entries.add(o);
                                }

                            }
                        }

                        // A goal is added even when none of its competencies survived, so entries
                        // can be empty but is never null.
                        eval.documents.add(s);
                    }
                }
                
                // Each of the following lists is created before its lookup, so it is empty rather
                // than null when the reply has no matching elements.
                eval.tasks = new ArrayList<Option2>();
                // This and the following lookups search the whole document, not the details
                // element, so these lists are filled wherever the elements appear in the reply.
                org.w3c.dom.NodeList relationNodes = doc.getElementsByTagName("DSPRelation");
                count = relationNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) relationNodes.item(i);

                        Option2 op = new Option2();
                        op.order = Integer.parseInt(parser.getChildText(el, "RelationID"));
                        op.description = parser.getChildText(el, "Relation");

                        eval.tasks.add(op);
                    }
                }

                eval.pendingTasks = new ArrayList<Option2>();
                org.w3c.dom.NodeList clientNodes = doc.getElementsByTagName("DSPPersonSupported");
                count = clientNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) clientNodes.item(i);

                        Option2 op = new Option2();
                        op.order = Integer.parseInt(parser.getChildText(el, "ClientID"));
                        op.description = parser.getChildText(el, "ClientName");

                        eval.pendingTasks.add(op);
                    }
                }
                
                eval.goals = new ArrayList<ItemParcel>();
                org.w3c.dom.NodeList skillNodes = doc.getElementsByTagName("AdditionalSkill");
                count = skillNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) skillNodes.item(i);

                        ItemParcel ip = new ItemParcel();
                        ip.itemId = Integer.parseInt(parser.getChildText(el, "EvaluationAdditionalSkillID"));
                        ip.itemName = parser.getChildText(el, "EvaluationAdditionalSkill");

                        eval.goals.add(ip);
                    }
                }

                eval.appointments = new ArrayList<LineItem>();
                org.w3c.dom.NodeList typeNodes = doc.getElementsByTagName("EvaluationStatusType");
                count = typeNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) typeNodes.item(i);

                        LineItem li = new LineItem();
                        li.itemId = Integer.parseInt(parser.getChildText(el, "EvaluationStatusTypeID"));
                        li.description = parser.getChildText(el, "EvaluationStatusData");
                        // An empty EvaluationScore maps to 0. Any other text must parse as a
                        // float, or the call fails.
                        li.price = parser.getChildText(el, "EvaluationScore").equals("") ? 0 : Float.parseFloat(parser.getChildText(el, "EvaluationScore"));

                        eval.appointments.add(li);
                    }
                }
                
                eval.completedTasks = new ArrayList<Option2>();
                org.w3c.dom.NodeList stageNodes = doc.getElementsByTagName("DSPEvaluationStage");
                count = stageNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) stageNodes.item(i);

                        Option2 op = new Option2();
                        op.order = Integer.parseInt(parser.getChildText(el, "EvaluationStageID"));
                        op.description = parser.getChildText(el, "EvaluationStage");

                        eval.completedTasks.add(op);
                    }
                }
                
                eval.diagnoses = new ArrayList<EvaluationDueDate>();
                org.w3c.dom.NodeList dueNodes = doc.getElementsByTagName("EvaluationDueDate");
                count = dueNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) dueNodes.item(i);

                        EvaluationDueDate ei = new EvaluationDueDate();

                        ei.dueDateId = Integer.parseInt(parser.getChildText(el, "EvaluationTypeDueID"));
                        ei.dueDate = parser.getChildText(el, "DueDate");
                        ei.preEvaluationDate = parser.getChildText(el, "PreEvaluationDate");
                        ei.postEvaluationDate = parser.getChildText(el, "PostEvaluationDate");
                        ei.preRatingStartDate = parser.getChildText(el, "PreRatingStartDate");
                        ei.postRatingStartDate = parser.getChildText(el, "PostRatingStartDate");
                        ei.ratingStartDate = parser.getChildText(el, "RatingStartDate");
                        ei.ratingEndDate = parser.getChildText(el, "RatingEndDate");

                        eval.diagnoses.add(ei);
                    }
                }
                
                eval.medicationList = new ArrayList<PageInfo>();
                org.w3c.dom.NodeList dataNodes = doc.getElementsByTagName("DSPDARecordType");
                count = dataNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) dataNodes.item(i);

                        PageInfo pi = new PageInfo();
                        pi.number =  Integer.parseInt(parser.getChildText(el, "NoteTitleID"));
                        pi.title = parser.getChildText(el, "NoteTitle");

                        eval.medicationList.add(pi);
                    }
                }
                
                eval.allergyList = new ArrayList<Schedule4>();
                org.w3c.dom.NodeList linkNodes = doc.getElementsByTagName("DSPDocumentNotesLinked");
                count = linkNodes.getLength();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        el = (org.w3c.dom.Element) linkNodes.item(i);

                        Schedule4 s4 = new Schedule4();
                        
                        // DOM tag names are case-sensitive, so this looks for documentNoteID with
                        // a lowercase first letter, unlike the DocumentNoteID read above.
                        s4.number = Integer.parseInt(parser.getChildText(el, "documentNoteID"));
                        s4.title = parser.getChildText(el, "Description");
                        s4.code = parser.getChildText(el, "DocumentDate");
                        s4.count = Integer.parseInt(parser.getChildText(el, "DocumentNotesLinkedID"));
                        s4.note = parser.getChildText(el, "DocumentType");
                        // The numeric tags in this block are all required. A missing or empty
                        // NoteTitleID or RecordID fails the whole evaluation.
                        s4.startHour = Integer.parseInt(parser.getChildText(el, "NoteTitleID"));
                        s4.endHour = Integer.parseInt(parser.getChildText(el, "RecordID"));
                        s4.location = parser.getChildText(el, "Exceeds");
                        s4.owner = parser.getChildText(el, "Meets");
                        s4.contact = parser.getChildText(el, "MakingProgress");
                        s4.phone = parser.getChildText(el, "DoesNotMeets");

                        eval.allergyList.add(s4);
                    }
                }
            }
            else {
                // No evaluation in the response: read the server's error message instead
                org.w3c.dom.NodeList nodeList = doc.getElementsByTagName("ReturnMessage");

                // Only the first ReturnMessage is read.
                if (nodeList.getLength() > 0) {
                    eval = new ClientProfile();
                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodeList.item(0);
                    eval.nickname = parser.getChildText(el, "ErrorMsg");
                }
            }

            return eval;
        } catch (Exception ex) {
            // Any parse or format failure from the block above, including NumberFormatException,
            // surfaces as a generic Exception from here.
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Returns the ReturnStatus text of the first ReturnMessage, or null when the reply has none.
     */
    public String getReturnStatus2(String operation, LinkedHashMap<String, String> params) throws Exception {
        String response = client.callService(operation, params);
        try {
            String status = null;

            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("ReturnMessage");

            int count = nodes.getLength();

            if (count > 0) {
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(0);

                status = parser.getChildText(el, "ReturnStatus");
            }

            return status;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Favourites come first, then geofences, in document order. The result list is never null and
     * is empty when neither element type is present.
     */
    public ArrayList<Profile2> getLocations(String operation, LinkedHashMap<String, String> params) throws Exception {
        ArrayList<Profile2> locations = new ArrayList<Profile2>();

        String response = client.callService(operation, params);
        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("FavouritLocation");

            int count = nodes.getLength();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Profile2 location = new Profile2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);

                    // Favourite id, latitude and longitude are optional and are only set when
                    // non-empty. ClientID, by contrast, is always parsed and must be numeric.
                    if (parser.getChildText(el, "LocationFavouriteID") != null && !parser.getChildText(el, "LocationFavouriteID").equalsIgnoreCase(""))
                        location.setFavouriteId(Integer.parseInt(parser.getChildText(el, "LocationFavouriteID")));
                    location.setClientId(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    location.setFriendlyName(parser.getChildText(el, "FriendlyName"));

                    if (parser.getChildText(el, "Latitude") != null && !parser.getChildText(el, "Latitude").equalsIgnoreCase(""))
                        location.setLatitude(parser.getChildText(el, "Latitude"));

                    if (parser.getChildText(el, "Longitude") != null && !parser.getChildText(el, "Longitude").equalsIgnoreCase(""))
                        location.setLongitude(parser.getChildText(el, "Longitude"));

                    location.setAddress(parser.getChildText(el, "Address"));
                    location.setStreet(parser.getChildText(el, "Street"));
                    location.setCity(parser.getChildText(el, "City"));
                    location.setState(parser.getChildText(el, "State"));
                    location.setZip(parser.getChildText(el, "Zip"));
                    // The source tag tells favourite and geofence entries apart once both sit in
                    // the same list.
                    location.setSource("FAVORITES");

                    // The first entry of each group is flagged
                    if (i == 0)
                        location.setSectionHeader(true);

                    locations.add(location);
                }
            }

            // nodes and count are reused for the second group. The favourites have already been
            // copied into locations.
            nodes = doc.getElementsByTagName("GeoFenceLocation");

            count = nodes.getLength();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Profile2 location = new Profile2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);

                    // GeoFenceID and EVVLocationTypeID are optional here, but ClientID on the next
                    // line is required.
                    if (parser.getChildText(el, "GeoFenceID") != null && !parser.getChildText(el, "GeoFenceID").equalsIgnoreCase(""))
                        location.setGeoFenceId(Integer.parseInt(parser.getChildText(el, "GeoFenceID")));

                    location.setClientId(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    location.setGeoFenceName(parser.getChildText(el, "GeoFenceName"));

                    if (parser.getChildText(el, "GeoLatitude") != null && !parser.getChildText(el, "GeoLatitude").equalsIgnoreCase(""))
                        location.setLatitude(parser.getChildText(el, "GeoLatitude"));

                    if (parser.getChildText(el, "GeoLongitude") != null && !parser.getChildText(el, "GeoLongitude").equalsIgnoreCase(""))
                        location.setLongitude(parser.getChildText(el, "GeoLongitude"));

                    // The radius is stored as raw text without parsing, so any value, including
                    // empty, is accepted.
                    location.setGeoFenceRadius(parser.getChildText(el, "GeoFenceRadius"));
                    location.setStreet(parser.getChildText(el, "Street"));
                    location.setCity(parser.getChildText(el, "City"));
                    location.setState(parser.getChildText(el, "State"));
                    location.setZip(parser.getChildText(el, "Zip"));

                    if (parser.getChildText(el, "EVVLocationTypeID") != null && !parser.getChildText(el, "EVVLocationTypeID").equalsIgnoreCase(""))
                        location.setLocationTypeId(Integer.parseInt(parser.getChildText(el, "EVVLocationTypeID")));

                    location.setInternalName(parser.getChildText(el, "InternalName"));
                    location.setSource("GEOFENCE");

                    // The first geofence is also flagged. A reply with both groups yields two
                    // section headers, one at index 0 and one at the first geofence position.
                    if (i == 0)
                        location.setSectionHeader(true);

                    locations.add(location);
                }
            }

            return locations;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Returns an empty list when there are no PomsReview elements. Every numeric child and
     * ReviewDate must be well-formed, or the whole call fails.
     */
    public ArrayList<Appointment> getPomsReviews(String operation, LinkedHashMap<String, String> params) throws Exception {
        String response = client.callService(operation, params);
        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            ArrayList<Appointment> pomsReviews = new ArrayList<Appointment>();

            org.w3c.dom.NodeList nodes = doc.getElementsByTagName("PomsReview");

            int count = nodes.getLength();
            // One formatter is created per call and used only on this thread. This matters because
            // SimpleDateFormat keeps mutable state. The pattern expects month, day and four-digit
            // year separated by hyphens. The default lenient mode rolls out-of-range parts over
            // instead of rejecting them.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Appointment ev = new Appointment();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);

                    ev.version = Integer.parseInt(parser.getChildText(el, "Poms_OutcomeassessedID"));
                    ev.label = parser.getChildText(el, "ReviewDate");
                    ev.start = Integer.parseInt(parser.getChildText(el, "OutcomesPresenTyesScore"));
                    ev.end = Integer.parseInt(parser.getChildText(el, "OutcomesPresentNosScore"));
                    ev.offset = Integer.parseInt(parser.getChildText(el, "SupportPresentYesScore"));
                    ev.duration = Integer.parseInt(parser.getChildText(el, "SupportPresentNoScore"));
                    ev.subject = parser.getChildText(el, "ApprovalUserName");
                    ev.location = parser.getChildText(el, "ApprovalDateTime");
                    ev.organizer = parser.getChildText(el, "SignedUser");
                    ev.notes = parser.getChildText(el, "DateSigned");
                    ev.priority = Integer.parseInt(parser.getChildText(el, "QueueStatus"));
                    ev.host = parser.getChildText(el, "ApprovedUserQue");
                    ev.contact = parser.getChildText(el, "ApprovedDateQue");
                    ev.phone = parser.getChildText(el, "SignedUserQue");
                    ev.email= parser.getChildText(el, "SignDateQue");
                    ev.category = Integer.parseInt(parser.getChildText(el, "DocumentNoteID"));
                    ev.tier =  Integer.parseInt(parser.getChildText(el, "NoteTitleID"));

                    // ReviewDate is kept as text in label and also parsed here. A reply whose text
                    // does not match the pattern throws ParseException.
                    ev.parsedDate = sdf.parse(ev.label);
                    // A QueueStatus of 0 derives the status from DateSigned and ApprovalDateTime.
                    // Any other value uses SignDateQue and ApprovedDateQue instead. For example,
                    // priority 2 goes to processingStatus.
                    ev.status = (ev.priority == 0) ? approvalStatus(ev.notes, ev.location) : processingStatus(ev.email, ev.contact);

                    pomsReviews.add(ev);
                }
            }

            return pomsReviews;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

    /**
     * Unlike the other methods, this one leaves each list in the outline null, not empty, when the
     * reply has no matching elements. Consumers of events, subtasks and markers must check for
     * null.
     */
    public Outline getSavedTeleHealth(String operation, LinkedHashMap<String, String> params) throws Exception {
        Outline outline = new Outline();

        String response = client.callService(operation, params);
        try {
            XmlParser parser = new XmlParser();
            org.w3c.dom.Document doc = parser.parseDocument(response);

            // All three node lists are fetched up front from the whole document. The parsing order
            // below does not affect what each one contains.
            org.w3c.dom.NodeList sessionNodes = doc.getElementsByTagName("SavedTeleHealth");
            org.w3c.dom.NodeList clientNodes = doc.getElementsByTagName("SessionIndividual");
            org.w3c.dom.NodeList groupNodes = doc.getElementsByTagName("RelationShipAll");

            int count = sessionNodes.getLength();

            java.util.ArrayList<Event> events = null;

            if (count > 0) {
                events = new java.util.ArrayList<Event>();

                for (int i = 0; i < count; i++) {
                    Event ev = new Event();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) sessionNodes.item(i);

                    // Every field in this block except the text ones must be numeric. A missing ID
                    // fails the whole outline, not just that session.
                    ev.setOrder(Integer.parseInt(parser.getChildText(el, "ClientServiceGroupSigID")));
                    ev.setVersion(Integer.parseInt(parser.getChildText(el, "BusClientLogID")));
                    ev.setDuration(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    ev.setProgress(Integer.parseInt(parser.getChildText(el, "RelationID")));
                    ev.setOwner(parser.getChildText(el, "ClientName"));
                    ev.setLocation(parser.getChildText(el, "Usertype"));
                    ev.setNotes(parser.getChildText(el, "Title"));
                    ev.setTitle(parser.getChildText(el, "SignedBy"));

                    events.add(ev);
                }
            }

            // The outline is filled step by step. If a later section throws, the caller gets only
            // the wrapped exception, never this partially filled outline.
            outline.setEvents(events);

            count = clientNodes.getLength();

            java.util.ArrayList<Summary2> subtasks = null;

            if (count > 0) {
                subtasks = new java.util.ArrayList<Summary2>();

                for (int i = 0; i < count; i++) {
                    Summary2 sum2 = new Summary2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) clientNodes.item(i);

                    // A client's numeric ID goes into count, and its name into label.
                    sum2.setCount(Integer.parseInt(parser.getChildText(el, "ClientID")));
                    sum2.setLabel(parser.getChildText(el, "ClientName"));

                    subtasks.add(sum2);
                }
            }

            outline.setSubtasks(subtasks);

            count = groupNodes.getLength();

            java.util.ArrayList<Summary2> markers = null;

            if (count > 0) {
                markers = new java.util.ArrayList<Summary2>();

                for (int i = 0; i < count; i++) {
                    Summary2 sum2 = new Summary2();

                    org.w3c.dom.Element el = (org.w3c.dom.Element) groupNodes.item(i);

                    // RelationInternalName is only read for relation markers. Client subtasks
                    // leave description unset.
                    sum2.setCount(Integer.parseInt(parser.getChildText(el, "RelationID")));
                    sum2.setLabel(parser.getChildText(el, "Relation"));
                    sum2.setDescription(parser.getChildText(el, "RelationInternalName"));

                    markers.add(sum2);
                }
            }

            outline.setMarkers(markers);

            return outline;
        } catch (Exception ex) {
            throw new Exception(buildErrorMessage(operation, ex));
        }
    }

}
