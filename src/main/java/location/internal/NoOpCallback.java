/*
 * An empty class whose only declared member is a public no-argument constructor.
 */
package location.internal;

public final class NoOpCallback implements u7.p_2 {
    public NoOpCallback() {}
}
