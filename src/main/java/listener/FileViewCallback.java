/*
 * A successful fetch brings the file content as a base64 string; a failed one brings a message to
 * show.
 */
package listener;

/**
 * Told by FetchNegativeFileTask the file of one COVID test result (base64), or why it could not be loaded.
 */
public interface FileViewCallback {
    void onFileLoaded(String base64);

    void onFetchError(String msg);
}
