/*
 * Plain holder with public fields and no logic; every field stays null or 0 until it is assigned.
 */
package app.model;

/**
 * An agency registered on this device: its code and name, the domain its users sign in with, the
 * service URLs get_WebServiceURL hands back, the signed-in user's credentials and the
 * registration state.
 */
public class Agency {
    public String agencyCode;
    public String agencyName;
    public String domain;
    public String domainName;
    public String url;
    public String webServiceUrl;
    public String username;
    public String password;
    public int state;
}
