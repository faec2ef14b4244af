/*
 * An empty class whose only declared member is a public no-argument constructor.
 */
package location.internal;

public final class NoOpListener implements u7.d_2 {
    public NoOpListener() {}
}
