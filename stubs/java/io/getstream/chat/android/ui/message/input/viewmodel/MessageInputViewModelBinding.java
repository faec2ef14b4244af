// Stand-in for Stream Chat UI MessageInputViewModelBinding (not served as a usable jar): sends and edits through the view
// model and shows the message being edited.
package io.getstream.chat.android.ui.message.input.viewmodel;

import androidx.lifecycle.LifecycleOwner;

import com.getstream.sdk.chat.viewmodel.MessageInputViewModel;

import io.getstream.chat.android.client.models.Message;
import io.getstream.chat.android.ui.message.input.MessageInputView;

public final class MessageInputViewModelBinding {

    private MessageInputViewModelBinding() {
    }

    public static void bind(MessageInputViewModel viewModel, MessageInputView view, LifecycleOwner lifecycleOwner) {
        view.setSendMessageHandler(new MessageInputView.MessageSendHandler() {
            @Override
            public void sendMessage(String messageText) {
                viewModel.sendMessage(messageText);
            }

            @Override
            public void editMessage(Message oldMessage, String newMessageText) {
                oldMessage.setText(newMessageText);
                viewModel.editMessage(oldMessage);
            }
        });
        viewModel.getMessageToEdit().observe(lifecycleOwner, view::setEditMessage);
    }
}
