/*
 * Serializable holder of a username, password, token, int counters, status and expiry; public
 * fields with no logic.
 */
package app.model;

import java.io.Serializable;

public class Session3 implements Serializable {

    public String username;
    public String password;
    public String token;
    public int attempts;
    public int retries;
    public int status;
    public int expiresAt;
    public Session3() {
    }
}
