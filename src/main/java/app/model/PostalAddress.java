/*
 * Holds four strings where each setter fills a pair: setSummaryDate also writes street and
 * setMonthlyStatus also writes zip, so getStreet and getZip return those same values unless the
 * public fields are assigned directly.
 */
package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class PostalAddress {
    public String summaryDate;
    public String monthlyStatus;
    public String street;
    public String zip;

    public PostalAddress() {
    }

    public void setSummaryDate(String summaryDate) {
        this.summaryDate = summaryDate;
        this.street = summaryDate;
    }

    public void setMonthlyStatus(String monthlyStatus) {
        this.monthlyStatus = monthlyStatus;
        this.zip = monthlyStatus;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }
}
