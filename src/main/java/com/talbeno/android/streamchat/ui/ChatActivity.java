package com.talbeno.android.streamchat.ui;

import a6.x_2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.ChannelActivityBinding;

import bi.k_2;

import app.sync.AutoLogoutActivity2;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.ui.message.list.header.MessageListHeaderView;

import mi.f_2;

import yi.a0_2;

/**
 * Shows one channel's messages with its header and input, all bound to view models keyed by the
 * channel cid.
 */
public class ChatActivity extends AutoLogoutActivity2 {

    /**
     * Only the cid is passed, so the receiving screen rebuilds the channel from that ID.
     */
    public static Intent createIntent(Context context, Channel channel) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("key:cid", channel.getCid());
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelActivityBinding binding = ChannelActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String cid = getIntent().getStringExtra("key:cid");

        // Without a cid the view models cannot be keyed, so the screen fails right away.
        if (cid == null) {
            throw new IllegalStateException("Specifying a channel id is required when starting ChatActivity");
        }

        /*
         * Here we initialise the view model factory and the view models
         * used to bind our components.
         */
        zi.a_2 factory = new zi.a_2(cid);
        // All three view models come from one factory, so they share the same cid.
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        mi.a_2 replyViewModel = provider.get(mi.a_2.class);
        x_2 viewModel = provider.get(x_2.class);
        z5.a_2 inputViewModel = provider.get(z5.a_2.class);

        /*
         * Here we bind the data to our views.
         */
        f_2.d(replyViewModel, binding.messageListHeader, this);
        a0_2.x(viewModel, binding.messageList, this, true);
        k_2.h(inputViewModel, binding.messageInput, this);

        /*
         * Here we set up the behaviour for the replies and header views.
         */
        viewModel.I().i(this, messageAction -> handleChannelState(replyViewModel, inputViewModel, messageAction));
        binding.messageList.setMessageEditHandler(message -> handleEditRequest(inputViewModel, message));
        viewModel.K().i(this, this::handleChannelEvent);
        MessageListHeaderView.c_2 backListener = () -> {
            navigateBack(viewModel);
        };
        binding.messageListHeader.setBackButtonClickListener(backListener);
        // The system back button behaves like the header's back button
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backListener.onClick();
            }
        });
    }

    // Hands the back action to the message list view model
    private static void navigateBack(x_2 viewModel) {
        viewModel.Y(x_2.e_2.a_2.a);
    }

    // Passes a message carried by the event to the header and the input, or clears it from both
    private static void handleChannelState(
            mi.a_2 replyViewModel,
            z5.a_2 inputViewModel,
            x_2.g_2 messageAction
    ) {
        // One action type carries a message that is shown in both places; the other clears both.
        if (messageAction instanceof x_2.g_2.b_2) {
            Message actionMessage = ((x_2.g_2.b_2) messageAction).a();
            replyViewModel.f(actionMessage);
            inputViewModel.A(actionMessage);
        } else if (messageAction instanceof x_2.g_2.a_2) {
            replyViewModel.e();
            inputViewModel.t();
        }
    }

    private static void handleEditRequest(z5.a_2 inputViewModel, Message message) {
        inputViewModel.s(message);
    }

    private void handleChannelEvent(x_2.h_2 event) {
        // Only this event type closes the screen, so navigation back is left to the view model.
        if (event instanceof x_2.h_2.b_2) {
            finish();
        }
    }
}
