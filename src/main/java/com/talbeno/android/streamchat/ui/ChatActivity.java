/*
 * Shows one chat channel with a header, a message list and an input box, each bound to a Stream
 * view model built from the channel's cid. Callers build the launch Intent with createIntent, and
 * onCreate refuses to start without that cid. The list view model's mode moves the header and
 * input between a thread and the main channel. Edit requests from the list go to the input. Both
 * back buttons go to the list view model, and the activity finishes only when the list view model
 * reports NavigateUp.
 */
package com.talbeno.android.streamchat.ui;

import com.getstream.sdk.chat.viewmodel.messages.MessageListViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.ChannelActivityBinding;

import io.getstream.chat.android.ui.message.input.viewmodel.MessageInputViewModelBinding;

import app.sync.AutoLogoutActivity2;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.ui.message.list.header.MessageListHeaderView;

import io.getstream.chat.android.ui.message.list.header.viewmodel.MessageListHeaderViewModelBinding;

import io.getstream.chat.android.ui.message.list.viewmodel.MessageListViewModelBinding;

public class ChatActivity extends AutoLogoutActivity2 {

    /**
     * Stores the channel's cid under "key:cid", the only extra onCreate reads.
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

        // The view model factory below needs a cid to target a channel, so a missing extra stops
        // startup with an exception.
        if (cid == null) {
            throw new IllegalStateException("Specifying a channel id is required when starting ChatActivity");
        }

        /*
         * Here we initialise the view model factory and the view models
         * used to bind our components.
         */
        io.getstream.chat.android.ui.message.list.viewmodel.factory.MessageListViewModelFactory factory = new io.getstream.chat.android.ui.message.list.viewmodel.factory.MessageListViewModelFactory(cid);
        // All three view models come from one provider and one factory, so they share the same cid
        // and are kept for this activity across configuration changes.
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        io.getstream.chat.android.ui.message.list.header.viewmodel.MessageListHeaderViewModel replyViewModel = provider.get(io.getstream.chat.android.ui.message.list.header.viewmodel.MessageListHeaderViewModel.class);
        MessageListViewModel viewModel = provider.get(MessageListViewModel.class);
        com.getstream.sdk.chat.viewmodel.MessageInputViewModel inputViewModel = provider.get(com.getstream.sdk.chat.viewmodel.MessageInputViewModel.class);

        /*
         * Here we bind the data to our views.
         */
        MessageListHeaderViewModelBinding.bind(replyViewModel, binding.messageListHeader, this);
        MessageListViewModelBinding.bind(viewModel, binding.messageList, this, true);
        MessageInputViewModelBinding.bind(inputViewModel, binding.messageInput, this);

        /*
         * Here we set up the behaviour for the replies and header views.
         */
        viewModel.getMode().observe(this, messageAction -> handleChannelState(replyViewModel, inputViewModel, messageAction));
        binding.messageList.setMessageEditHandler(message -> handleEditRequest(inputViewModel, message));
        viewModel.getState().observe(this, this::handleChannelEvent);
        MessageListHeaderView.OnClickListener backListener = () -> {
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
    private static void navigateBack(MessageListViewModel viewModel) {
        // The activity finishes only when the view model answers with State.NavigateUp, which
        // handleChannelEvent handles.
        viewModel.onEvent(MessageListViewModel.Event.BackButtonPressed.INSTANCE);
    }

    // Passes a message carried by the event to the header and the input, or clears it from both
    private static void handleChannelState(
            io.getstream.chat.android.ui.message.list.header.viewmodel.MessageListHeaderViewModel replyViewModel,
            com.getstream.sdk.chat.viewmodel.MessageInputViewModel inputViewModel,
            MessageListViewModel.Mode messageAction
    ) {
        if (messageAction instanceof MessageListViewModel.Mode.Thread) {
            Message actionMessage = ((MessageListViewModel.Mode.Thread) messageAction).getParentMessage();
            replyViewModel.setActiveThread(actionMessage);
            inputViewModel.setActiveThread(actionMessage);
        } else if (messageAction instanceof MessageListViewModel.Mode.Normal) {
            replyViewModel.resetThread();
            inputViewModel.resetThread();
        }
    }

    /**
     * Passes the message the list asked to edit to the input view model, which is bound to the
     * input view.
     */
    private static void handleEditRequest(com.getstream.sdk.chat.viewmodel.MessageInputViewModel inputViewModel, Message message) {
        inputViewModel.postMessageToEdit(message);
    }

    private void handleChannelEvent(MessageListViewModel.State event) {
        // Only NavigateUp is handled; every other state is ignored here.
        if (event instanceof MessageListViewModel.State.NavigateUp) {
            finish();
        }
    }
}
