/*
 * Titled text body with a position and a list of score entries.
 */
package app.model;

import java.util.List;

public class TextBlock {
    public String title;
    public String body;
    public int position;
    public List<Score> entries;
}
