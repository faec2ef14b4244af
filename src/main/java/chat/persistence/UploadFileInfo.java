/*
 * Immutable pair of an upload's status code and error message, held by AttachmentEntity.
 */
package chat.persistence;



/**
 * The result of uploading an attachment's file: the status code and any error message.
 */
public final class UploadFileInfo {
    private final int statusCode;
    /**
     * May be null; the constructor accepts any string.
     */
    private final String errorMessage;

    public UploadFileInfo(int statusCode, String errorMessage) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
