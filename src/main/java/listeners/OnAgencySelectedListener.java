/*
 * A single callback that passes the code string of the agency the user tapped.
 */
package listeners;

/**
 * Told which agency the user tapped in the agency list (AgencyAdapter).
 */
public interface OnAgencySelectedListener {
    void onAgencySelected(String agencyCode);
}
