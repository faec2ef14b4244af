/*
 * Two outcomes of a card image fetch: the base64 text, or an error message.
 */
package listeners;

/**
 * Told by FetchVaccineCardFileTask the picture of the vaccine card (base64), or why it could not be loaded.
 */
public interface FileViewCallback {
    void onVaccineCardFileLoaded(String result);

    void onRequestError(String errorMessage);
}
