/*
 * Lists a category's system messages with HTML content, a local date, read shading and a checkbox,
 * and supports a text search over them. messages is the list on screen and is changed in place by
 * filter, while filteredMessages keeps a separate copy of the complete set to rebuild from.
 * Tapping a web-only message opens its URI in a browser with a bearer token taken after a session
 * refresh. Any other tap, or a checkbox tap, goes to the MessageActionListener, which is the
 * context itself.
 */
package app.chat.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.data.pojo.CategoryMessagesResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.session.SessionHelper;
import app.session.SessionStore;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import listeners.ListActionListener;
import listeners.MessageActionListener;

public class SystemMessagesAdapter extends RecyclerView.Adapter<SystemMessagesAdapter.SystemMessageViewHolder> {

    private Context context;
    /**
     * Same object as the list passed in, so filter clears and refills the caller's list too.
     */
    private List<CategoryMessagesResponse.Result> messages;
    /**
     * Holds the full, unfiltered messages and is only replaced when setItems or updateItem supply
     * a new list.
     */
    private List<CategoryMessagesResponse.Result> filteredMessages;
    private MessageActionListener messageActionListener;
    private ListActionListener listActionListener;

    public SystemMessagesAdapter(Context _context, List<CategoryMessagesResponse.Result> _messages,
                             ListActionListener listActionListener) {
        this.context = _context;
        this.messages = _messages;
        this.filteredMessages = new ArrayList<>();
        this.filteredMessages.addAll(_messages);
        // The context must implement MessageActionListener, or this cast throws ClassCastException
        // when the adapter is built.
        this.messageActionListener = (MessageActionListener) _context;
        this.listActionListener = listActionListener;
    }


    private String getAuthToken() {
        // Refresh token here before using
        new SessionHelper(GlobalData.getInstance()).refreshSession();
        return SessionStore.getInstance(GlobalData.getInstance()).getSession().getAuthToken();
    }


    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * Clears messages and refills it from filteredMessages with the entries whose content contains
     * the lowercased text. For "Invoice", a message reading "Your invoice is ready" stays and one
     * reading "Welcome" is dropped. An empty string restores every message, and charText must not
     * be null.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        messages.clear();
        if (charText.length() == 0) {
            messages.addAll(filteredMessages);
        }else {
            for (CategoryMessagesResponse.Result result : filteredMessages) {
                // Both sides are lowercased with the default locale, so the match ignores case.
                if (result.getContent().toLowerCase(Locale.getDefault()).contains(charText)) {
                    messages.add(result);
                }
            }
        }
        notifyDataSetChanged();
    }

    public CategoryMessagesResponse.Result getItem(int _position) {
        return messages.get(_position);
    }

    /**
     * Shows the new list by reference and snapshots it as the new unfiltered set, so a later
     * filter starts from these items.
     */
    public void setItems(List<CategoryMessagesResponse.Result> _messages) {
        messages = _messages;
        filteredMessages = new ArrayList<>(_messages);
        notifyDataSetChanged();
    }

    /**
     * Takes a whole new list and a new snapshot but signals a change only for the row at position.
     */
    public void updateItem(List<CategoryMessagesResponse.Result> _messageList, int position) {
        messages = _messageList;
        filteredMessages = new ArrayList<>(_messageList);
        notifyItemChanged(position);
    }


    @Override
    public void onBindViewHolder(final SystemMessageViewHolder holder, int _Position) {
        try {
            holder.messageText.setText(AppUtils.fromHtml(messages.get(_Position).getContent()));
            String date_str = new AppUtils().convertLocalDateTime(messages.get(_Position).getCreationDateTime());
            if (date_str!=null){
               holder.dateText.setText(date_str);
            }
            // A read time marks the message as read, giving the row the read color and hiding the
            // checkbox. Unread rows get a white background and a visible, unchecked box, so
            // recycled rows never keep an earlier state.
            if (messages.get(_Position).getReadDateTime() != null) {
                holder.rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_read_status));
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(false);
            }

            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The position is taken at tap time, so it points at the right message
                        // after the list has been filtered or changed.
                        int pos = holder.getAbsoluteAdapterPosition();
                        if (messages.get(pos).getWebOnly()) {
                            String url = messages.get(pos).getUri();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            Bundle headers = new Bundle();

                            // Browser.EXTRA_HEADERS asks the browser to send these headers with
                            // the request, so the page receives the session token as a bearer
                            // credential. getAuthToken triggers a session refresh before reading
                            // the token.
                            headers.putString("Authorization", "Bearer " + getAuthToken());
                            intent.putExtra(Browser.EXTRA_HEADERS,headers);
                            context.startActivity(intent);
                        } else {
                            messageActionListener.onMessageSelected(pos, messages.get(pos), holder.checkBox);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            // Passes the clicked box itself, whose state Android has already toggled, to the same
            // listener the row tap uses.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    int pos = holder.getAbsoluteAdapterPosition();
                    messageActionListener.onMessageSelected(pos, messages.get(pos), checkBox);
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    public SystemMessageViewHolder onCreateViewHolder(ViewGroup _parent, int _ViewType) {
        SystemMessageViewHolder systemMsgViewHolder = new SystemMessageViewHolder(LayoutInflater.from(_parent.getContext())
                .inflate(R.layout.system_message_row, _parent, false));
        return systemMsgViewHolder;
    }

    /**
     * Forwards the message at the position to the ListActionListener, so the position must be
     * within the current, possibly filtered, list.
     */
    public void onItemSelected(int _position) {
        listActionListener.onItemSelected(messages.get(_position), _position);
    }


    /**
     * Redraws all rows after forwarding, so any change the listener makes to the items shows at
     * once.
     */
    public void onItemAction(Object object, int _position) {
        listActionListener.onItemAction(object, _position);
        notifyDataSetChanged();
    }

    class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView messageText,dateText;
        CheckBox checkBox;
        View rowView;

        public SystemMessageViewHolder(View _view) {
            super(_view);
            messageText = (AppCompatTextView) _view.findViewById(R.id.message_text);
            dateText = (AppCompatTextView) _view.findViewById(R.id.date_TextView);
            checkBox = (CheckBox) _view.findViewById(R.id.checkboxMark);
            rowView = _view;
        }
    }
}
