/*
 * Holds three ids and a ServiceResult as public fields with no behaviour; the result stays null
 * until assigned.
 */
package app.model;


/** Model filled from the web service response by the parser and read by the screens. */
public class MedicalResult {
    public int allergyId;
    public int mappingId;
    public int medicalId;
    public ServiceResult returnMessage;

    public MedicalResult() {
    }
}
