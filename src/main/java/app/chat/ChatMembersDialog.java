/*
 * Shows a channel's members in a dialog without a title bar: onCreate inflates the info layout,
 * fills a vertical list from the channel's member list through an adapter, and closes the dialog
 * when the done button is tapped.
 */
package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.adapters.MemberInfoAdapter;

import com.talbeno.android.digitalagency.R;

import io.getstream.chat.android.client.models.Channel;

public class ChatMembersDialog extends Dialog {
    private Context context;
    private Channel channel;
    private RecyclerView membersList;

    /**
     * Stores the context and channel for onCreate, which reads the member list when the dialog's
     * content is built, not here.
     */
    public ChatMembersDialog(Context context, Channel channel) {
        super(context);
        this.context = context;
        this.channel = channel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can no longer be requested once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //hides the title bar
        setContentView(R.layout.dialog_chat_view_info);

        membersList = findViewById(R.id.recyclerviewMember);
        membersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        MemberInfoAdapter memberInfoAdapter = new MemberInfoAdapter(context, channel.getMembers());
        membersList.setAdapter(memberInfoAdapter);

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatMembersDialog.this.dismiss();
            }
        });
    }
}
