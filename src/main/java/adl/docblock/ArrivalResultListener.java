/*
 * Receives the loaded ADL session and an error flag from AdlLoadTask.
 */
package adl.docblock;

import app.model.AdlUpdateInfo;

public interface ArrivalResultListener {
    void onResult(AdlUpdateInfo session, boolean error);
}
