/*
 * Delivers a document lookup: the CovidDocumentList entries when it succeeds, or an error message
 * string when it fails.
 */
package listener;

import com.talbeno.android.Model.CovidDocumentList;
import java.util.ArrayList;

/**
 * Told by FetchNegativeResultTask which COVID test results the employee has on file, or why they could not be loaded.
 */
public interface NegativeListCallback {
    void onDocumentsLoaded(ArrayList<CovidDocumentList> list);

    void onFetchError(String msg);
}
