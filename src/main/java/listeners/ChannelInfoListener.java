package listeners;

import io.getstream.chat.android.client.models.Channel;

/**
 * Receives the actions picked in the channel info sheet (ChannelInfoDialog).
 */
public interface ChannelInfoListener {
    /** "Channel Info" / "Group Info": show the channel's members. */
    void showChannelDetails(Channel channel);

    /** "Leave": ask for confirmation before leaving. */
    void confirmLeave(Channel channel);

    /** "Delete": ask for confirmation before deleting. */
    void confirmDelete(Channel channel);

    /** "Delete Member": show the members that can be removed. */
    void showOptions(Channel channel);

    /** "Cancel": close the sheet. */
    void dismissSheet();

    /** "Add Member": open the member picker. */
    void openAddMember(Channel channel);

    /** "Update Name": show the rename dialog. */
    void showChannelDialog(Channel channel);
}
