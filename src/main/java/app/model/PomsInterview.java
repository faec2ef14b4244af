package app.model;

/** Model filled from the web service response by the parser and read by the screens. */
public class PomsInterview {
    public int number;
    public String title;
    public String owner;
    public String header;
    public String firstName;
    public String lastName;
    public String address;
    public String city;
    public int width;
    public int height;
    public int depth;
    public int weight;
    public String state;
    public String zipCode;
    public String country;
    public String email;
    public int quantity;
    public String website;
    public String fax;
    public String mobile;
    public String notes;
    public int category;
    public int kind;
    public int priority;
    public String status;

    public PomsInterview() {
    }
}
