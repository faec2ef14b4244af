package app.model;

/**
 * Outcome of a web service call as the parsers fill it: status and return status, the message or
 * error text, and the name/category/code of the record it concerns.
 */
public class ServiceResult {
    public String name;
    public String category;
    public String status;
    public String returnStatus;
    public String code;
    public String errorMsg;
    public String message;
    public String errorMessage;
    public String imageUrl;
    public String phone;
    public String encodedImage;
    public String description;
    public int rank;
    public int count;
    public int referentialId;
    public int size;
    public int level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return errorMessage != null ? errorMessage : message;
    }

    public String getCode() {
        return code;
    }

    public int getRank() {
        return rank;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
