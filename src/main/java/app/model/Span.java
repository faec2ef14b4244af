/*
 * Start and end labels with start and end int offsets; public fields with no checks.
 */
package app.model;

public class Span {
    public String startLabel;
    public String endLabel;
    public int startOffset;
    public int endOffset;

    public Span() {
    }
}
