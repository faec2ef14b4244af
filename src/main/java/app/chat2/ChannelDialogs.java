/*
 * Builds and shows the chat channel dialogs: yes/no confirmations for leaving a channel, deleting
 * a channel and removing a member, a rename prompt, and a list of the channel's members. Each
 * confirmation inflates the shared customdialog layout and hides its third button. On "Yes", it
 * forwards the channel to the ChannelActionListener or MemberActionListener supplied at
 * construction, then dismisses. Only the members list is kept in currentDialog. The class passes
 * itself to the members adapter as the MemberActionListener, so a member action closes that list
 * before reaching the outer listener.
 */
package app.chat2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapters.ChannelMembersAdapter;

import listeners.ChannelActionListener;
import listeners.MemberActionListener;

import com.talbeno.android.global.GlobalData;
import com.karumi.dexter.R;

import app.sync.AppUtils;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.User;

import java.util.ArrayList;
import java.util.List;

public class ChannelDialogs implements MemberActionListener {
    private ChannelActionListener actionListener;
    private MemberActionListener memberListener;
    private Context context;
    /**
     * Holds only the dialog opened by showChannelMembers; the confirmation and rename dialogs are
     * local variables. It stays null until showChannelMembers first runs, and each later call
     * replaces it.
     */
    private Dialog currentDialog;

    public ChannelDialogs(Context context, ChannelActionListener l, MemberActionListener memberListener) {
        this.context = context;
        this.actionListener = l;
        this.memberListener = memberListener;
    }

    /**
     * Its signature matches View.OnClickListener so it can be handed to the Done button as a
     * method reference. It dismisses whatever currentDialog holds, which is set by the time that
     * button exists.
     */
    private void dismissDialog(View v) {
        currentDialog.dismiss();
    }

    /**
     * Called by the members adapter. It dismisses the members list if one was shown, then passes
     * the same channel, user and flag unchanged to the listener given at construction. The null
     * check covers a call made before any list was shown.
     */
    @Override
    public void onMemberAction(Channel channel, User user, boolean isAdmin) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        memberListener.onMemberAction(channel, user, isAdmin);
    }

    /**
     * The message is rendered through AppUtils.fromHtml, so it may carry markup. The layout's
     * btnOk is relabelled "Yes", and btnNo closes the dialog without any action.
     */
    public void showLeaveConfirm(String message, Channel channel) {
        Dialog alertDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(com.talbeno.android.digitalagency.R.layout.customdialog);

        TextView textViewTitle = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
        TextView textViewMessage = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
        TextView buttonOK = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnOk);
        TextView buttonCancel = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnNo);
        // The shared layout has three buttons; hiding btnCancel leaves a plain two-choice
        // confirmation.
        alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnCancel).setVisibility(View.GONE);

        textViewTitle.setText(context.getString(com.talbeno.android.digitalagency.R.string.alert_title));
        AppUtils appUtils1 = new AppUtils();
        textViewMessage.setText(appUtils1.fromHtml(message));
        buttonOK.setText("Yes");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler captures the channel passed to this call, so each open dialog
                // acts on its own channel. The listener runs before the dialog is dismissed.
                actionListener.leaveChannel(channel);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Same layout and button handling as showLeaveConfirm, but "Yes" reports the member removal
     * straight to memberListener. This path does not go through onMemberAction, so it leaves
     * currentDialog as it is.
     */
    public void showRemoveMemberConfirm(Channel channel, String message, User userDetails) {
        Dialog alertDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(com.talbeno.android.digitalagency.R.layout.customdialog);

        TextView textViewTitle = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
        TextView textViewMessage = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
        TextView buttonOK = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnOk);
        TextView buttonCancel = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnNo);
        alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnCancel).setVisibility(View.GONE);

        textViewTitle.setText(context.getString(com.talbeno.android.digitalagency.R.string.alert_title));
        AppUtils appUtils1 = new AppUtils();
        textViewMessage.setText(appUtils1.fromHtml(message));
        buttonOK.setText("Yes");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is the constant true here, whatever the member's actual role.
                memberListener.onMemberAction(channel, userDetails, true);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Lists every member except the signed-in chat user and any member whose channel role reads
     * OWNER in any letter case. For example, members alice (owner), bob (member) and the current
     * user carol give a list holding only bob.
     */
    public void showChannelMembers(Channel channel) {
        currentDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        currentDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(com.talbeno.android.digitalagency.R.layout.channel_members_dialog);

        RecyclerView recyclerView = currentDialog.findViewById(com.talbeno.android.digitalagency.R.id.recyclerViewChannelMembers);
        TextView done = currentDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnDone);

        List<Member> list = new ArrayList<>();
        // The application context is cast to GlobalData to read the signed-in user. The comparison
        // below needs that user, and each member's user id and channel role, to be non-null.
        GlobalData globalData = (GlobalData) context.getApplicationContext();
        User user = globalData.getChatUser();
        // An empty member list yields an empty adapter, and the dialog is still shown.
        if(channel.getMembers().size() > 0) {
            for (Member userDetails : channel.getMembers()) {
                // Upper-casing the role means "owner", "Owner" and "OWNER" are all excluded.
                if(!userDetails.getUserId().equals(user.getId()) && !userDetails.getChannelRole().toUpperCase().equals("OWNER")) {
                    list.add(userDetails);
                }
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Passing this as the listener routes adapter actions through onMemberAction, which closes
        // the list first.
        recyclerView.setAdapter(new ChannelMembersAdapter(context, list, this, channel));
        done.setOnClickListener(this::dismissDialog);
        currentDialog.show();
    }
    /**
     * Uses the default dialog theme, widened to most of the screen. A channel of type "team" gets
     * Channel wording; any other type, including null, gets Group wording.
     */
    public void showRenameDialog(Channel channel) {
        Dialog alertDialog = new Dialog(context);
        alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(com.talbeno.android.digitalagency.R.layout.dialog_channel_rename);

        // For example, a 1080 px wide display gives (int)(1080 * 0.9) = 972 px; the height still
        // wraps the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9); // 90% of screen width
        alertDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        Button buttonOK = (Button) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnYes);
        Button buttonCancel = (Button) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnNo);
        TextView textViewTitle = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
        TextView textViewMessage = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
        EditText editFriendlyName = (EditText) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.editFriendlyName);

        if(channel.getType() != null && channel.getType().equals("team")) {
            textViewTitle.setText("Update Channel Name");
            textViewMessage.setText("Enter Channel Name");
        }
        else {
            textViewTitle.setText("Update Group Name");
            textViewMessage.setText("Enter Group Name");
        }

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // An empty field opens a separate message dialog and leaves this one open so
                    // the user can retry. A name of only spaces is not empty, so it is accepted as
                    // typed.
                    if(editFriendlyName.getText().toString().isEmpty()){
                        DialogHelper dialogHelper = new DialogHelper(context);
                        dialogHelper.showMessageDialog("Please enter channel name");
                    }
                    else {
                        // The dialog is dismissed before renameChannel is called, so it is already
                        // closed if the listener throws. Any such exception is printed by the
                        // catch below.
                        alertDialog.dismiss();
                        actionListener.renameChannel(channel,editFriendlyName.getText().toString());
                    }

                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        // Set click listener for No button
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    /**
     * Same confirmation pattern as showLeaveConfirm; "Yes" calls deleteChannel on the action
     * listener.
     */
    public void showDeleteConfirm(String message, Channel channel) {
        Dialog alertDialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
        alertDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(com.talbeno.android.digitalagency.R.layout.customdialog);


        TextView textViewTitle = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewTitle);
        TextView textViewMessage = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.textViewMessage);
        TextView buttonOK = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnOk);
        TextView buttonCancel = (TextView) alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnNo);
        alertDialog.findViewById(com.talbeno.android.digitalagency.R.id.btnCancel).setVisibility(View.GONE);

        textViewTitle.setText(context.getString(com.talbeno.android.digitalagency.R.string.alert_title));
        AppUtils appUtils1 = new AppUtils();
        textViewMessage.setText(appUtils1.fromHtml(message));
        buttonOK.setText("Yes");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.deleteChannel(channel);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
