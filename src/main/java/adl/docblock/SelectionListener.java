/*
 * Callback receiving a type code and the chosen documentation block.
 */
package adl.docblock;

import app.model.Route2;

public interface SelectionListener {
    void onSelected(int type, Route2 documentationBlock);
}
