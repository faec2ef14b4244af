/*
 * Labelled text fragment with start and end index positions.
 */
package app.model;

public class TextSpan {
    public String text;
    public String label;

    public int startIndex;
    public int endIndex;
}
