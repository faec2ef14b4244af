/*
 * Groups a result header, name parts, a VisitRecord location, a screening record and an error
 * text. getLocation returns the location field, which is null until set.
 */
package app.model;

import com.talbeno.android.Model.Covid19Referential;

/** Model filled from the web service response by the parser and read by the screens. */
public class Patient {
    public ServiceResult header;
    public String lastName;
    public VisitRecord location;
    public Covid19Referential screening;
    public String firstName;
    public String error;

    public Patient() {
    }

    public VisitRecord getLocation() {
        return location;
    }

}
