/*
 * Callback reporting an answer change by table id and list index.
 */
package adapter3;

public interface BodyPointListener {
    void onAnswerChanged(int tableId, int listIndex);
}
