package adl.docblock;

import app.model.ServiceResult2;

/**
 * Callback for a chosen documentation block and its type.
 */
public interface SelectionListener {
    void onSelected(int type, ServiceResult2 documentationBlock);
}
