package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class ReferentialService {
    public String dose;
    public String refills;
    public String frequency;
    public String drugName;

    public ReferentialService() {
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }
}
