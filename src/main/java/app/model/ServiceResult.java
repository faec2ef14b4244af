/*
 * Collects whatever a web service call returned, from status strings and error text to a record's
 * identity, so a caller can check the outcome and read the record from one object. Each parser
 * fills only the fields its call supplies, and the rest keep their defaults of 0 or null.
 */
package app.model;

import java.util.ArrayList;

/**
 * Outcome of a web service call as the parsers fill it (status, message or error text, the
 * record's name/category/code). Mixed holder: level, tags and score are private behind accessors,
 * while the rest are public fields.
 */
public class ServiceResult {
    private int level;
    private ArrayList<String> tags;
    private int score;
    /**
     * rank is public and also has getRank and setRank, so both paths read and write the same
     * value.
     */
    public int rank;
    public String name;
    public String category;
    public String code;
    public String phone;
    public int size;
    public int count;
    public String status;
    public String returnStatus;
    public String errorMsg;
    public String message;
    public String errorMessage;
    public String imageUrl;
    public String encodedImage;
    public String description;
    public int referentialId;

    public int getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Prefers errorMessage and falls back to message. With errorMessage "Timeout" and message "OK"
     * it returns "Timeout". With errorMessage null it returns "OK", and it returns null if both
     * are null. An empty errorMessage still wins over message.
     */
    public String getStatusMessage() {
        return errorMessage != null ? errorMessage : message;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * More outcome fields that parsers set directly; they have no accessors.
     */
    public int errorNumber;
    public int errorNo;
    public int recordId;
}
