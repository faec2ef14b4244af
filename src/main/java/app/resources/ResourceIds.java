/*
 * Holds one int resource identifier, fixed in the static initializer.
 */
package app.resources;

public final class ResourceIds {
    static {
        resourceId = 2131367388;
    }

    public static final int resourceId;
}
