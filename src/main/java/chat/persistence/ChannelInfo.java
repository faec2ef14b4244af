/*
 * Carries a few channel fields inside a message row as an immutable value, set once by the
 * constructor and read back through getters.
 */
package chat.persistence;



/**
 * The channel a message belongs to, embedded in the message row.
 */
public final class ChannelInfo {
    private final String cid;
    private final String id;
    private final String type;
    /**
     * Boxed, so an unknown member count stays null rather than reading as 0.
     */
    private final Integer memberCount;
    private final String name;

    public ChannelInfo(String cid, String id, String type, Integer memberCount, String name) {
        this.cid = cid;
        this.id = id;
        this.type = type;
        this.memberCount = memberCount;
        this.name = name;
    }

    public String getCid() {
        return cid;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }
}
