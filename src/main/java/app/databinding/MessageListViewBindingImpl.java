/*
 * Binds a chat layout with a header, a message list and a message input to the
 * ChannelActivityBinding base type. Three ids fill slots 1 through 3, mapBindings builds a
 * four-slot array with the root at slot 0, and the constructor passes the three views on. All
 * three view types come from the Stream chat UI library. With no local fields, the dirty flag only
 * records that a rebind was requested.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MessageListViewBindingImpl extends ChannelActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.messageListHeaderView, 1);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.messageListView, 2);
        sViewsWithIds.put(com.talbeno.android.digitalagency.R.id.messageInputView, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts at -1 and is set to 0x1L by invalidateAll, so hasPendingBindings reads true from
     * construction until executeBindings zeroes it.
     */
    private long mDirtyFlags = -1;

    public MessageListViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MessageListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the input view first, then the header, then the list, so the
        // slots are passed as 3, 1, 2. Since the three casts name different types, passing a slot
        // in the wrong position fails with a ClassCastException here.
        super(bindingComponent, root, 0
            , (io.getstream.chat.android.ui.message.input.MessageInputView) bindings[3]
            , (io.getstream.chat.android.ui.message.list.header.MessageListHeaderView) bindings[1]
            , (io.getstream.chat.android.ui.message.list.MessageListView) bindings[2]
            );
        // A private field here, set from slot 0 and used only to clear the root's tag before
        // setRootTag.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
