package app.model;

/**
 * Public static and non-final, so a reassignment anywhere changes the value for every user.
 */
public class CipherKeys {

    /**
     * Key for encoding.
     */
    public  static String primaryKey = "12345678123456781234567812345678";
    /**
     * Initialisation Vector for encoding string.
     */
    public static String ivValue = "1234567812345678";
}
