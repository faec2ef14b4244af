/*
 * Holds one stored attachment as an immutable set of values. The constructor takes every column at
 * once, and each getter returns its field unchanged. Each row points at its message through
 * messageId and travels with it inside MessageBundle. The upload fields, uploadFilePath and
 * uploadFileInfo, sit beside the remote URLs of the same attachment.
 */
package chat.persistence;

import java.util.Map;

/**
 * A row of the attachment_inner_entity table: one attachment of a message, with its upload state.
 */
public final class AttachmentEntity {
    private final String id;
    private final String messageId;
    private final String authorName;
    private final String titleLink;
    private final String authorLink;
    private final String thumbUrl;
    private final String imageUrl;
    private final String assetUrl;
    private final String ogUrl;
    private final String mimeType;
    /**
     * A primitive int, so no NULL is possible and an unknown size has to be given as some number
     * such as 0.
     */
    private final int fileSize;
    private final String title;
    private final String text;
    private final String type;
    private final String image;
    private final String url;
    private final String name;
    private final String fallback;
    private final String uploadFilePath;
    /**
     * Boxed Integers, unlike fileSize, so an unknown dimension stays null instead of 0.
     */
    private final Integer originalHeight;
    private final Integer originalWidth;
    /**
     * May be null: nothing here requires an upload result, and getUploadFileInfo returns whatever
     * was passed.
     */
    private final UploadFileInfo uploadFileInfo;
    /**
     * Has the same Map<String, Object> shape that ExtraDataConverter writes to and reads from
     * JSON.
     */
    private final Map<String, Object> extraData;

    /**
     * Arguments follow the field order exactly and are stored without checks or copies, so a
     * caller that later changes the map passed as extraData changes this entity too.
     */
    public AttachmentEntity(String id, String messageId, String authorName, String titleLink, String authorLink, String thumbUrl, String imageUrl, String assetUrl, String ogUrl, String mimeType, int fileSize, String title, String text, String type, String image, String url, String name, String fallback, String uploadFilePath, Integer originalHeight, Integer originalWidth, UploadFileInfo uploadFileInfo, Map<String, Object> extraData) {
        this.id = id;
        this.messageId = messageId;
        this.authorName = authorName;
        this.titleLink = titleLink;
        this.authorLink = authorLink;
        this.thumbUrl = thumbUrl;
        this.imageUrl = imageUrl;
        this.assetUrl = assetUrl;
        this.ogUrl = ogUrl;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
        this.title = title;
        this.text = text;
        this.type = type;
        this.image = image;
        this.url = url;
        this.name = name;
        this.fallback = fallback;
        this.uploadFilePath = uploadFilePath;
        this.originalHeight = originalHeight;
        this.originalWidth = originalWidth;
        this.uploadFileInfo = uploadFileInfo;
        this.extraData = extraData;
    }

    public String getId() {
        return id;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getTitleLink() {
        return titleLink;
    }

    public String getAuthorLink() {
        return authorLink;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public String getOgUrl() {
        return ogUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getFallback() {
        return fallback;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public Integer getOriginalHeight() {
        return originalHeight;
    }

    public Integer getOriginalWidth() {
        return originalWidth;
    }

    public UploadFileInfo getUploadFileInfo() {
        return uploadFileInfo;
    }

    /**
     * Returns the stored map itself, so changes made through it are visible to every holder of
     * this entity.
     */
    public Map<String, Object> getExtraData() {
        return extraData;
    }
}
