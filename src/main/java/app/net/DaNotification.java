/*
 * Plain holder for four values from the service response; the fields are public and are also
 * reached through getters and setters that do no checks, so both ways see the same values.
 */
package app.net;

/** Model filled from the web service response by the parser and read by the screens. */
public class DaNotification {
    public int total;
    public String status;
    public String label;
    public int count;

    public DaNotification() {
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public String getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
