/*
 * Mutable holder for one public int value, which starts at 0.
 */
package app.model;

public class Counter2 {
    public int value;

    public Counter2() {
    }
}
