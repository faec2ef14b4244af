/*
 * Bottom sheet that sums up a chat channel: a horizontal strip of members, their names, member and
 * online counts, and action rows whose visibility depends on whether the signed-in user owns the
 * channel. The channel, listener and current user are set before the view is built. onViewCreated
 * binds the views, fills them from channel.getMembers() and hands every action to the
 * ChannelInfoListener, which does the work, including closing the sheet. Labels use channel or
 * group wording depending on whether the channel type is "team".
 */
package app.chat3;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.User;

import app.chat.adapters.MemberInfoAdapter;
import listeners.ChannelInfoListener;

public class ChannelInfoDialog extends BottomSheetDialogFragment {
    private Channel channel;
    private ChannelInfoListener listener;
    /**
     * Chat user of the signed-in account, read from the application object in onCreate and
     * compared by id against each member.
     */
    User currentUser;
    private String channelName;


    private ViewGroup deleteLayout, renameLayout, addMemberLayout, leaveLayout
            , deleteMemberLayout;

    private RecyclerView membersList;
    private TextView memberNameText, membersInfoText, viewInfoButton, deleteChannelButton, deleteMemberButton, leaveGroupButton, renameChannelButton, cancelButton;
    private View divider;

    /**
     * Used by the system to rebuild the sheet after rotation or process death; such a sheet has no
     * channel or listener and closes in onCreate.
     */
    public ChannelInfoDialog() {
    }

    public ChannelInfoDialog(Channel channel, ChannelInfoListener listener, String channelName) {
        this.channel = channel;
        this.listener = listener;
        this.channelName=channelName;
    }
    /**
     * Must run before any view field is used; every field set here stays null until the sheet's
     * layout is inflated.
     */
    private void bindViews(View view) {
        membersList = view.findViewById(R.id.recyclerViewMembersList);
        memberNameText = view.findViewById(R.id.textViewMemberName);
        membersInfoText = view.findViewById(R.id.textViewMembersInfo);
        viewInfoButton = view.findViewById(R.id.textViewViewInfo);
        leaveGroupButton = view.findViewById(R.id.textViewLeaveGroup);
        cancelButton = view.findViewById(R.id.textViewCancel);
        deleteChannelButton = view.findViewById(R.id.textViewDeleteChannel);
        deleteMemberButton = view.findViewById(R.id.textViewDeleteMember);
        renameChannelButton = view.findViewById(R.id.textViewRenameChannel);
        divider = view.findViewById(R.id.view6);

        deleteLayout = view.findViewById(R.id.layoutDelete);
        addMemberLayout = view.findViewById(R.id.layoutAddMember);
        renameLayout = view.findViewById(R.id.layoutRenameChannel);

        leaveLayout = view.findViewById(R.id.layoutLeave);
        deleteMemberLayout = view.findViewById(R.id.layoutDeleteMember);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application object is GlobalData and that the fragment is attached, since
        // getActivity() is dereferenced directly.
        GlobalData globData = (GlobalData) getActivity()
                .getApplicationContext();
        currentUser = globData.getChatUser();
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle);
        if (channel == null) {
            dismiss();
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the dialog window's background so that only the inflated layout's own background
        // is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.bottom_sheet_info, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Any exception while filling the sheet is printed, and the rest of the setup, including
        // the click listeners, is skipped.
        try {
            membersList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));

            MemberInfoAdapter memberListAdapter = new MemberInfoAdapter(requireContext(), channel.getMembers());
            membersList.setAdapter(memberListAdapter);

            // Names come from each user's "name" extra field and are joined with a trailing comma,
            // so Ann and Bob give "Ann,Bob,"; users without that field are left out.
            StringBuilder memberNames = new StringBuilder();
            int onlineCount = 0;
            for (Member member : channel.getMembers()) {
                User user = member.getUser();
                if (user.getExtraData() != null && user.getExtraData().get("name") != null) {
                    memberNames.append(user.getExtraData().get("name").toString() + ",");
                }
                // Owner controls appear only when this member is the current user and their
                // channel role is "owner" in any letter case; otherwise these rows keep the
                // visibility set in the layout.
                if (member.getUserId().equals(currentUser.getId()) && member.getChannelRole().toUpperCase().equals("OWNER")) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    renameLayout.setVisibility(View.VISIBLE);
                    // Removing a member needs someone besides the owner, so with one member that
                    // row and its divider are hidden.
                    if (channel.getMembers().size() > 1) {
                        deleteMemberLayout.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        deleteMemberLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                    // Adding members is offered only for channels of type "team".
                    if (channel.getType() != null && channel.getType().equals("team"))
                        addMemberLayout.setVisibility(View.VISIBLE);
                    else
                        addMemberLayout.setVisibility(View.GONE);
                }
                // Counts the members whose user reports being online, for the summary line below.
                if (member.getUser().getOnline()) {
                    onlineCount++;
                }
            }
            if (channel.getType() != null && channel.getType().equals("team")) {
                leaveGroupButton.setText("Leave Channel");
                renameChannelButton.setText("Update Channel Name");
                viewInfoButton.setText("Channel Info");
            } else
            {
                leaveGroupButton.setText("Leave Group");
                renameChannelButton.setText("Update Group Name");
                viewInfoButton.setText("Group Info");
            }
            // The total shown is channel.getMemberCount(), while the online figure comes from the
            // loaded members; 3 members with 1 online gives "3 Members,1 Online", and a count of 1
            // gives the singular "1 Member,".
            if (channel.getMemberCount() > 1)
                membersInfoText.setText(channel.getMemberCount() + " Members," + onlineCount + " Online");
            else
                membersInfoText.setText(channel.getMemberCount() + " Member," + onlineCount + " Online");
            memberNameText.setText(memberNames.toString());

            // Each action only passes the channel to the listener. The sheet does not dismiss
            // itself, so closing is left to the listener, as the cancel row shows.
            viewInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showChannelDetails(channel);
                }
            });

            leaveGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.confirmLeave(channel);
                }
            });

            deleteChannelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.confirmDelete(channel);
                }
            });
            deleteMemberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showOptions(channel);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.dismissSheet();
                }
            });

            // Add-member and rename react to taps on their whole layout row, unlike the other
            // actions, which listen on their text view.
            addMemberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.openAddMember(channel);
                }
            });

            renameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showChannelDialog(channel);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
