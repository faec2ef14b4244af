// Stand-in for Stream Chat UI MessageInputView (not served as a usable jar): a text field and a send button handing the
// text to the send handler; with a message to edit, the button saves the edit instead.
package io.getstream.chat.android.ui.message.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.getstream.chat.android.client.models.Message;

public class MessageInputView extends FrameLayout {

    public interface MessageSendHandler {
        void sendMessage(String messageText);

        void editMessage(Message oldMessage, String newMessageText);
    }

    private final EditText input;
    private final Button send;
    private MessageSendHandler sendMessageHandler;
    private Message messageToEdit;

    public MessageInputView(Context context) {
        this(context, null);
    }

    public MessageInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = new LinearLayout(context);
        input = new EditText(context);
        input.setId(io.getstream.chat.android.ui.R.id.messageInputField);
        input.setHint("Send a message");
        send = new Button(context);
        send.setId(io.getstream.chat.android.ui.R.id.messageSendButton);
        send.setText("Send");
        send.setOnClickListener(v -> onSend());
        row.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(send);
        addView(row);
    }

    public void setSendMessageHandler(MessageSendHandler handler) {
        sendMessageHandler = handler;
    }

    /** Puts a message into the field for editing (null returns to sending new messages). */
    public void setEditMessage(Message message) {
        messageToEdit = message;
        input.setText(message != null ? message.getText() : "");
        send.setText(message != null ? "Save" : "Send");
    }

    private void onSend() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || sendMessageHandler == null) return;
        if (messageToEdit != null) {
            Message old = messageToEdit;
            setEditMessage(null);
            sendMessageHandler.editMessage(old, text);
        } else {
            input.setText("");
            sendMessageHandler.sendMessage(text);
        }
    }
}
