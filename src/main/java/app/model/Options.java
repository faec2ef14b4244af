/*
 * Serializable bag of public size, timing, range and contact settings with no behaviour of its
 * own.
 */
package app.model;

import java.io.Serializable;

public class Options implements Serializable {

    public int width;
    public int height;
    public int quality;
    public int mode;
    public int depth;
    public int timeout;
    public int retryCount;
    public int minSize;
    public int maxSize;
    public int startHour;
    public int endHour;
    public int level;

    /**
     * enabled is a boxed Boolean without an initializer, so it starts null and unboxing it before
     * it is set throws NullPointerException; verbose starts false.
     */
    public Boolean enabled;
    public String email;
    public String phone;
    public String title;
    public String author;
    public String prefix = "";
    public int offset = 0;
    public int limit = 0;

    public Boolean verbose = false;
}
