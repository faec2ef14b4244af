/*
 * Gives typed access to the chat screen layout's message input, message list header and message
 * list views. The static inflate inflates R.layout.activity_channel with no parent and no
 * attachment, using the default DataBindingComponent, and casts the result to this type. The
 * subclass constructor supplies the three views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talbeno.android.digitalagency.R;

import io.getstream.chat.android.ui.message.input.MessageInputView;
import io.getstream.chat.android.ui.message.list.MessageListView;
import io.getstream.chat.android.ui.message.list.header.MessageListHeaderView;

public abstract class ChannelActivityBinding extends ViewDataBinding {
    @NonNull
    public final MessageInputView messageInput;
    @NonNull
    public final MessageListHeaderView messageListHeader;
    @NonNull
    public final MessageListView messageList;

    protected ChannelActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , MessageInputView messageInput
            , MessageListHeaderView messageListHeader
            , MessageListView messageList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.messageInput = messageInput;
        this.messageListHeader = messageListHeader;
        this.messageList = messageList;
    }

    @Deprecated
    @NonNull
    public static ChannelActivityBinding inflateInternal(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent with attachToRoot false, so the returned root gets no layout
        // parameters from a parent and the caller must attach it, for example through
        // setContentView.
        return (ChannelActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_channel, null, false, component);
    }

    @NonNull
    public static ChannelActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateInternal(inflater, DataBindingUtil.getDefaultComponent());
    }
}
