package adapter3;

import app.model.ClientProfile;

/**
 * Callback of the DSP evaluation screens: EvaluationSaveTask reports the saved evaluation,
 * DspEvaluationSyncTask the evaluation uploaded by the offline sync.
 */
public interface SelectionListener {
    void onEvaluationSaved(ClientProfile evaluation);

    /** A synced evaluation is the server's copy of the one on screen: shown like a saved one. */
    default void onEvaluationSynced(ClientProfile evaluation) {
        onEvaluationSaved(evaluation);
    }
}
