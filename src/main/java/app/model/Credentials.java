/*
 * A plain holder for a username and password pair, with public fields.
 */
package app.model;

public class Credentials {
    public String username;
    public String password;
}
