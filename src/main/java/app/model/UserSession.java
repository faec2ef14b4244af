/*
 * Adds session fields to UserProfile, and of() turns a profile into a session. It returns the
 * profile itself when it is already one, or else builds a new session by copying fields through
 * reflection.
 */
package app.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The logged-in user's profile for the running session: the profile fields plus the session's
 * date, time and id.
 */
public class UserSession extends UserProfile {
    public String time;
    public String sessionId;

    public UserSession() {
    }

    /** The session for a profile: the profile itself when it is one, else a copy of its fields. */
    public static UserSession of(UserProfile profile) {
        // An existing session comes back as the same object, not a copy, so changes made through
        // the result affect the caller's instance; null gives null.
        if (profile == null || profile instanceof UserSession) {
            return (UserSession) profile;
        }
        UserSession session = new UserSession();
        // getFields lists public fields only, including inherited ones. Session-only fields such
        // as time, sessionId and photo keep their defaults, and a field that fails to copy is
        // printed and left unset.
        for (Field field : UserProfile.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
            try {
                field.set(session, field.get(profile));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return session;
    }

    /** The employee's photo (base64), shown on the profile headers. */
    public String photo;

    /** Session settings of the service record: geo accuracy check (1 = on), access level, inline service entry (1 = on), group detail. */
    public int geoAccuracyCheck, accessLevel, inlineServiceEntry;
    public String groupDetail;
}
