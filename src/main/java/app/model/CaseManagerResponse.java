/*
 * Holds an item count and the list of CaseManagerItem rows. chapters stays null until assigned,
 * and count is not tied to the list's size.
 */
package app.model;

import app.model.CaseManagerItem;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class CaseManagerResponse {
    public int count;
    public ArrayList<CaseManagerItem> chapters;

    public CaseManagerResponse() {
    }
}
