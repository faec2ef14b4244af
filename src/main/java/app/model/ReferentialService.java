/*
 * Holds one drug name with its dose, refills and frequency; it is Serializable, which
 * ReferentialSummary needs for its items list to serialize.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ReferentialService implements java.io.Serializable {
    public int dose;
    public int refills;
    public int frequency;
    public String drugName;

    public ReferentialService() {
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }
}
