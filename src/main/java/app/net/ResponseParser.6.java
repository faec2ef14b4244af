package app.net;

import app.model.Category2;
import app.model.Document2;
import app.model.IncidentData;
import app.model.IncidentContributingFactor;
import app.model.IncidentMedicationRegimen;
import app.model.InvolvedPerson;
import app.model.ProgressNote;
import app.model.RecordDetail;
import app.model.Schedule3;
import app.model.Span;
import app.model.UserSession;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ResponseParser {

	private SoapClient client = null;

	public Document2 parseIncidentReport(String methodName, LinkedHashMap<String, String> params, UserSession userSession) throws Exception {
		// The SOAP call happens outside the try block, so its exceptions propagate unchanged
		// rather than through buildErrorMessage. The client field starts as null and is not
		// assigned in this class.
		String responseText = client.callSoapWithCallback(methodName, params, userSession);
		Document2 obj = null;
		try {
			XmlParser xml = new XmlParser();
			Document doc = xml.parseDocument(responseText);

			// Get main Data nodes
			NodeList IncidentData = doc.getElementsByTagName("IncidentData");
			// Without an IncidentData node nothing is built and the method returns null, not an
			// empty Document2.
			if (IncidentData.getLength() > 0) {
				
				// These lookups search the whole document, not only inside IncidentData, so
				// matching tags anywhere in the response are picked up.
				NodeList IncidentResult = doc.getElementsByTagName("IncidentResult");
				NodeList IncidentDetails = doc.getElementsByTagName("IncidentDetails");
				NodeList InvolvedPersonDetail = doc.getElementsByTagName("InvolvedPersonDetail");
				NodeList IncidentConsumerDetail = doc.getElementsByTagName("IncidentConsumerDetail");
				NodeList InitialFinding = doc.getElementsByTagName("InitialFinding");

				obj = new Document2();
				ArrayList<InvolvedPerson> ip = new ArrayList<InvolvedPerson>();
				ArrayList<ProgressNote> pn = new ArrayList<ProgressNote>();
				
				
				// Parse IncidentDetails 
				IncidentData incDetail =  null;
				// Only the first IncidentDetails node is read; any further ones are ignored.
				if(IncidentDetails.getLength() > 0){
					incDetail = new IncidentData();
					Element element;
					element = (Element) IncidentDetails.item(0);
					incDetail.daIncidentNo = xml.getChildText(element, "DAIncidentNo");
					// Integer.parseInt throws NumberFormatException on blank or non-numeric text,
					// which the catch below turns into a single failure for the entire call.
					incDetail.siteId = Integer.parseInt(xml.getChildText(element, "SiteID"));
					incDetail.incidentId = Integer.parseInt(xml.getChildText(element, "IncidentID"));
					incDetail.therapyId  = Integer.parseInt(xml.getChildText(element, "TherapyID"));
					incDetail.incidentLocationId = Integer.parseInt(xml.getChildText(element, "IncidentLocationID"));
					incDetail.statusTypeId = Integer.parseInt(xml.getChildText(element, "Incident_StatusTypeID"));
					incDetail.statusSubTypeId = Integer.parseInt(xml.getChildText(element, "Incident_StatusSubTypeID"));
					incDetail.incidentDate = xml.getChildText(element, "IncidentDate"); 
					incDetail.discoveredDate = xml.getChildText(element, "DiscoveredDate");
					incDetail.reportedDate = xml.getChildText(element, "ReportedDate");
					incDetail.incidentTime = xml.getChildText(element, "IncidentTime");
					incDetail.discoveredTime = xml.getChildText(element, "DiscoveredTime");
					incDetail.reportedTime = xml.getChildText(element, "ReportedTime");
					incDetail.siteName = xml.getChildText(element, "SiteName");
					incDetail.therapyType = xml.getChildText(element, "TherapyType");
					incDetail.incidentLocation = xml.getChildText(element, "IncidentLocation");
					incDetail.locationOther = xml.getChildText(element, "Location_other");
					incDetail.description = xml.getChildText(element, "Incident_Description");
					incDetail.submittedUser = xml.getChildText(element, "SubmittedUser");
					incDetail.submittedDate = xml.getChildText(element, "SubmittedDate");
					incDetail.irmaNo = xml.getChildText(element, "IRMANo");
				}

				// Parse IncidentResult
				Span IR = null;
				// Only the first IncidentResult node is used; IR stays null when none is present.
				if(IncidentResult.getLength() > 0){
					IR = new Span();
					
					Element element;
					element = (Element) IncidentResult.item(0);
					// An empty MappingID or IncidentID maps to 0 instead of throwing, unlike every
					// other numeric field in this method, which goes straight to Integer.parseInt
					// and fails the whole parse on blank text.
					IR.mappingId = xml.getChildText(element, "MappingID").equals("") ? 0 : Integer.parseInt(xml.getChildText(element, "MappingID"));
					IR.incidentId = xml.getChildText(element, "IncidentID").equals("") ? 0 : Integer.parseInt(xml.getChildText(element, "IncidentID"));
					IR.incidentStatus = xml.getChildText(element, "IncidentStatus");
					IR.daIncidentNo = xml.getChildText(element, "DAIncidentNo");
				}
				
				// Loop thru InvolvedPersonDetail to parse into model object.
				if (InvolvedPersonDetail.getLength() > 0) {
					InvolvedPerson InvolvedPersonDetails = null;
					for (int i = 0; i < InvolvedPersonDetail.getLength(); i++) {
						InvolvedPersonDetails = new InvolvedPerson();
						Element element;
						element = (Element) InvolvedPersonDetail.item(i);
						InvolvedPersonDetails.involvementTypeId = Integer.parseInt(xml.getChildText(element, "Incident_InvolvementTypeID"));
						InvolvedPersonDetails.personId = Integer.parseInt(xml.getChildText(element, "Incident_PersonID"));
						InvolvedPersonDetails.incidentId = Integer.parseInt(xml.getChildText(element, "IncidentID"));
						InvolvedPersonDetails.daIncidentNo = xml.getChildText(element, "DAIncidentNo");
						InvolvedPersonDetails.name = xml.getChildText(element, "Name");
						InvolvedPersonDetails.personType = xml.getChildText(element, "PersonType");
						InvolvedPersonDetails.firstName = xml.getChildText(element, "FirstName");
						InvolvedPersonDetails.lastName = xml.getChildText(element, "LastName");
						InvolvedPersonDetails.involvementType = xml.getChildText(element, "InvolvementType");
						InvolvedPersonDetails.personGroupType = xml.getChildText(element, "PersonGroupType");

						ip.add(InvolvedPersonDetails);
					}
					
				}
				
				// Loop thru IncidentConsumerDetail to parse into model object.
				if (IncidentConsumerDetail.getLength() > 0) {
					ProgressNote consDetails = null;
					// One ProgressNote is produced per IncidentConsumerDetail, appended in
					// document order.
					for (int j = 0; j < IncidentConsumerDetail.getLength(); j++) {
						// Progress notes object
						consDetails = new ProgressNote();
						Element element0FirstNode;
						element0FirstNode = (Element) IncidentConsumerDetail.item(j);
						consDetails.incidentId = Integer.parseInt(xml.getChildText(element0FirstNode, "IncidentID"));
						consDetails.incidentConsumerId = Integer.parseInt(xml.getChildText(element0FirstNode, "Incident_ConsumerID"));
						consDetails.daIncidentNo = xml.getChildText(element0FirstNode, "DAIncidentNo");
						consDetails.clientId = Integer.parseInt(xml.getChildText(element0FirstNode, "ClientID"));
						consDetails.categoryId = Integer.parseInt(xml.getChildText(element0FirstNode, "Incident_CategoryID"));
						consDetails.classId = Integer.parseInt(xml.getChildText(element0FirstNode, "Incident_ClassID"));
						consDetails.injuryOriginTypeId = Integer.parseInt(xml.getChildText(element0FirstNode, "Injury_OriginTypeID"));
						consDetails.injuryOriginOther = xml.getChildText(element0FirstNode, "Injury_OriginOther");
						consDetails.medicationReceived = Integer.parseInt(xml.getChildText(element0FirstNode, "Medication_Received"));
						consDetails.crimeCommitted = Integer.parseInt(xml.getChildText(element0FirstNode, "Crime_Committed"));
						consDetails.medErrorOriginTypeId = Integer.parseInt(xml.getChildText(element0FirstNode, "MedError_OriginTypeID"));
						consDetails.isAdditionalStepsTaken = Integer.parseInt(xml.getChildText(element0FirstNode, "IsAdditionalStepsTaken"));
						consDetails.consumerName = xml.getChildText(element0FirstNode, "ConsumerName");
						consDetails.firstName = xml.getChildText(element0FirstNode, "FirstName");
						consDetails.lastName = xml.getChildText(element0FirstNode, "LastName");
						consDetails.employeeLastName = xml.getChildText(element0FirstNode, "EmployeeName");
						// This second assignment overwrites the EmployeeName value read on the
						// line above, so employeeLastName ends up holding EmpLastName.
						consDetails.employeeLastName = xml.getChildText(element0FirstNode, "EmpLastName");
						consDetails.employeeFirstName = xml.getChildText(element0FirstNode,"EmpFirstName");
						consDetails.employeeId = Integer.parseInt(xml.getChildText(element0FirstNode, "EmployeeID"));
						consDetails.additionalStepsTaken = xml.getChildText(element0FirstNode, "AdditionalStepsTaken");
						consDetails.additionalStepsDate = xml.getChildText(element0FirstNode, "Date_Provide_AddlSteps");
						
						// Loop thru InjuryDetail within IncidentConsumerDetail
						NodeList tmpInjuryDetail = element0FirstNode.getElementsByTagName("InJuryDetail");
						if (tmpInjuryDetail.getLength() > 0) {
							// The list is created only when at least one injury node exists; a
							// consumer with none keeps whatever default the field has, so readers
							// must handle that case.
							consDetails.injuries = new ArrayList<RecordDetail>();
							RecordDetail InjuryRecordDetail = null;
							for (int k = 0; k < tmpInjuryDetail.getLength(); k++) {
								Element elementInj;
								elementInj = (Element) tmpInjuryDetail.item(k);
								InjuryRecordDetail = new RecordDetail();
								InjuryRecordDetail.injuryTypeId = Integer.parseInt(xml.getChildText(elementInj, "InjuryTypeID"));
								InjuryRecordDetail.incidentId = Integer.parseInt(xml.getChildText(elementInj, "IncidentID"));
								InjuryRecordDetail.incidentConsumerId = Integer.parseInt(xml.getChildText(elementInj, "Incident_ConsumerID"));
								InjuryRecordDetail.incidentInjuryId = Integer.parseInt(xml.getChildText(elementInj, "Incident_InjuryID"));
								InjuryRecordDetail.injuryType = xml.getChildText(elementInj, "InjuryType");
								InjuryRecordDetail.bodyPartName = xml.getChildText(elementInj, "BodyPart_Name");
								InjuryRecordDetail.bodyPartId = Integer.parseInt(xml.getChildText(elementInj, "BodyPartID"));
								InjuryRecordDetail.comments = xml.getChildText(elementInj, "Comments");
								InjuryRecordDetail.bodyPosition = xml.getChildText(elementInj, "BodyPosition");

								consDetails.injuries.add(InjuryRecordDetail);
							}
						}

						// Loop thru Protections within IncidentConsumerDetail
						NodeList tmpProtections = element0FirstNode.getElementsByTagName("IndividualProtection");
						if (tmpProtections.getLength() > 0) {
							// As with injuries, protections is assigned only when matching nodes
							// are present.
							consDetails.protections = new ArrayList<Schedule3>();
							Schedule3 ProtectionDetail = null;
							for (int l = 0; l < tmpProtections.getLength(); l++) {
								Element elementProt;
								elementProt = (Element) tmpProtections.item(l);
								ProtectionDetail = new Schedule3();
								ProtectionDetail.incidentId = Integer.parseInt(xml.getChildText(elementProt, "IncidentID"));
								ProtectionDetail.incidentConsumerId = Integer.parseInt(xml.getChildText(elementProt, "Incident_ConsumerID"));
								ProtectionDetail.protectionTypeId = Integer.parseInt(xml.getChildText(elementProt, "ProtectionTypeID"));
								ProtectionDetail.protectionTypeName = xml.getChildText(elementProt, "ProtectionTypeName");
								ProtectionDetail.consumerProtectionId = Integer.parseInt(xml.getChildText(elementProt, "Incident_ConsumerProtectionID"));
								consDetails.protections.add(ProtectionDetail);
							}
						}
						
						// Loop thru MedicalRegimenDetail within IncidentConsumerDetail
						NodeList tmpMedRegimens = element0FirstNode.getElementsByTagName("IncidentMedicalRegimen");
						if (tmpMedRegimens.getLength() > 0) {
							// medicationRegimens is likewise left unassigned when no
							// IncidentMedicalRegimen nodes exist.
							consDetails.medicationRegimens = new ArrayList<IncidentMedicationRegimen>();
							IncidentMedicationRegimen MedRegimensDetail = null;
							for (int l = 0; l < tmpMedRegimens.getLength(); l++) {
								Element elementMedReg;
								elementMedReg = (Element) tmpMedRegimens.item(l);
								MedRegimensDetail = new IncidentMedicationRegimen();
								MedRegimensDetail.incidentConsumerId = Integer.parseInt(xml.getChildText(elementMedReg, "Incident_ConsumerID"));
								MedRegimensDetail.incidentId = Integer.parseInt(xml.getChildText(elementMedReg, "IncidentID"));
								MedRegimensDetail.incidentMedicationRegimenId = Integer.parseInt(xml.getChildText(elementMedReg, "IncidentMedicationRegimenID"));
								MedRegimensDetail.medicationRegimenId = Integer.parseInt(xml.getChildText(elementMedReg, "MedicationRegimenID"));
								MedRegimensDetail.medicationRegimen = xml.getChildText(elementMedReg, "MedicationRegimen");
								MedRegimensDetail.comments = xml.getChildText(elementMedReg, "Comments");
								
								consDetails.medicationRegimens.add(MedRegimensDetail);
							}
						}
						
						
						// Add all the data for consumerDetail inside model obj.
						pn.add(consDetails);
					}
				}

				// Loop thru InitialFinding to parse into model object.
				/*
				 * Initial Finding has ContributingFactors and OtherFactors;
				 * only the last InitialFinding node is kept.
				 */

				Category2 InitialFindingDetails = null;
				if (InitialFinding.getLength() > 0) {

					// Each pass replaces InitialFindingDetails, so when several InitialFinding
					// nodes arrive only the last one reaches obj.initialFinding.
					for (int r = 0; r < InitialFinding.getLength(); r++) {
						InitialFindingDetails = new Category2();
						Element element2;
						element2 = (Element) InitialFinding.item(r);
						InitialFindingDetails.incidentId = xml.getChildText(element2, "IncidentID");

						// Contributing Factor inside InitialFinding
						NodeList tmpCF = element2.getElementsByTagName("ContributingFactorDetail");
						if (tmpCF.getLength() > 0) {
							InitialFindingDetails.contributingFactors = new ArrayList<IncidentContributingFactor>();
							IncidentContributingFactor CFDetail = null;
							for (int t = 0; t < tmpCF.getLength(); t++) {
								Element elementCF;
								elementCF = (Element) tmpCF.item(t);
								CFDetail = new IncidentContributingFactor();
								CFDetail.factorTypeId = Integer.parseInt(xml.getChildText(elementCF, "Incident_FactorTypeID"));
								CFDetail.contributingFactorId = Integer.parseInt(xml.getChildText(elementCF, "Incident_CtrbFactorID"));
								InitialFindingDetails.contributingFactors.add(CFDetail);
							}
						}

						NodeList tmpOtherFactors = element2.getElementsByTagName("OtherFactorDetailDetail");
						// otherFactors stays unassigned unless at least one
						// OtherFactorDetailDetail node exists under this InitialFinding.
						if (tmpOtherFactors.getLength() > 0) {
							InitialFindingDetails.otherFactors = new ArrayList<IncidentContributingFactor>();
							IncidentContributingFactor OtherFactorDetail = null;
							for (int u = 0; u < tmpOtherFactors.getLength(); u++) {
								Element elementOtherFactors;
								elementOtherFactors = (Element) tmpOtherFactors.item(u);
								OtherFactorDetail = new IncidentContributingFactor();
								OtherFactorDetail.factorTypeId = Integer.parseInt(xml.getChildText(elementOtherFactors, "Incident_FactorTypeID"));
								OtherFactorDetail.contributingFactorId = Integer.parseInt(xml.getChildText(elementOtherFactors, "Incident_CtrbFactorID"));
								InitialFindingDetails.otherFactors.add(OtherFactorDetail);
							}
						}
					}
				}// IF INITIALFINDING

				// incidentDetails, initialFinding and incidentResult may be null here when their
				// nodes were absent, while consumerDetails and involvedPersons are always non-null
				// lists, possibly empty.
				obj.incidentDetails = incDetail;
				obj.consumerDetails = pn;
				obj.involvedPersons = ip;
				obj.initialFinding = InitialFindingDetails;
				obj.incidentResult = IR;

			}
		} catch (Exception e) {
			// Any failure during parsing, including number format errors, is rethrown as a plain
			// Exception carrying a built message; the original exception is not attached as the
			// cause.
			throw new Exception(buildErrorMessage(methodName, e));
		}
		return obj;
	}

}
