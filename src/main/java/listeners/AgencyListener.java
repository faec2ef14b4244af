package listeners;

/**
 * Receives the result of AgencyRegistrationTask (get_WebServiceURL) on the main thread.
 */
public interface AgencyListener {
    /** The agency and its service URL are stored: go on with the SSO security check. */
    void verifySsoSecurity();

    /** The agency could not be looked up or stored. */
    void showErrorDialog(String message);
}
