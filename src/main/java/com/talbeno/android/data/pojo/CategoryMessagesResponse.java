/*
 * Holds one page of notifications returned by Api.getSystemMessages: a list of Result entries,
 * plus a cursor and a hasMore flag for paging. Each Result mirrors one notification record: its
 * id, type internal name, content, agency, action code, uri and web-only flag. Its seen, hidden,
 * read and creation times stay as the raw strings from the JSON.
 */
package com.talbeno.android.data.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryMessagesResponse {

    @SerializedName("cursor")
    @Expose
    private Integer cursor;
    @SerializedName("hasMore")
    @Expose
    private Boolean hasMore;
    /**
     * Starts as null, so a response without a results key makes getResults return null, not an
     * empty list; callers need a null check.
     */
    @SerializedName("results")
    @Expose
    private List<Result> results = null;

    public Integer getCursor() {
        return cursor;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setCursor(Integer cursor) {
        this.cursor = cursor;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    /**
     * Non-static inner class, so code outside this class can only create a Result from an
     * enclosing instance, as outer.new Result().
     */
    public class Result {

        @SerializedName("username")
        @Expose
        private String username;
        /**
         * Boxed Integer: if the key is missing the value is null, and unboxing it into an int
         * throws NullPointerException.
         */
        @SerializedName("daNotificationID")
        @Expose
        private Integer daNotificationID;
        @SerializedName("creationDateTime")
        @Expose
        private String creationDateTime;
        @SerializedName("daNotificationTypeInternalName")
        @Expose
        private String daNotificationTypeInternalName;
        @SerializedName("content")
        @Expose
        private String content;
        @SerializedName("agencyCode")
        @Expose
        private String agencyCode;
        /**
         * The seen, hidden and read times are kept as unparsed strings; each one stays null when
         * its key is absent.
         */
        @SerializedName("seenDateTime")
        @Expose
        private String seenDateTime;
        @SerializedName("hiddenDateTime")
        @Expose
        private String hiddenDateTime;
        @SerializedName("readDateTime")
        @Expose
        private String readDateTime;
        /**
         * Integer rather than int, so a missing action reads as null instead of 0.
         */
        @SerializedName("action")
        @Expose
        private Integer action;
        @SerializedName("uri")
        @Expose
        private String uri;
        @SerializedName("isWebOnly")
        @Expose
        private Boolean isWebOnly;

        public Integer getAction() {
            return action;
        }

        public String getAgencyCode() {
            return agencyCode;
        }

        public String getContent() {
            return content;
        }

        public String getCreationDateTime() {
            return creationDateTime;
        }

        public Integer getDaNotificationID() {
            return daNotificationID;
        }

        public String getDaNotificationTypeInternalName() {
            return daNotificationTypeInternalName;
        }

        public String getHiddenDateTime() {
            return hiddenDateTime;
        }

        public String getReadDateTime() {
            return readDateTime;
        }

        public String getSeenDateTime() {
            return seenDateTime;
        }

        public String getUri() {
            return uri;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Returns the boxed value, which is null when isWebOnly was absent; assigning it straight
         * to a boolean throws NullPointerException.
         */
        public Boolean getWebOnly() {
            return isWebOnly;
        }

        public void setAction(Integer action) {
            this.action = action;
        }

        public void setAgencyCode(String agencyCode) {
            this.agencyCode = agencyCode;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreationDateTime(String creationDateTime) {
            this.creationDateTime = creationDateTime;
        }

        public void setDaNotificationID(Integer daNotificationID) {
            this.daNotificationID = daNotificationID;
        }

        public void setDaNotificationTypeInternalName(String daNotificationTypeInternalName) {
            this.daNotificationTypeInternalName = daNotificationTypeInternalName;
        }

        public void setHiddenDateTime(String hiddenDateTime) {
            this.hiddenDateTime = hiddenDateTime;
        }

        public void setReadDateTime(String readDateTime) {
            this.readDateTime = readDateTime;
        }

        public void setSeenDateTime(String seenDateTime) {
            this.seenDateTime = seenDateTime;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setWebOnly(Boolean webOnly) {
            isWebOnly = webOnly;
        }
    }
}
