/*
 * Lists the members of a chat channel, each with a name, an avatar or initials, and a remove
 * button. onBindViewHolder reads the name and image from the member's user extra data. A non-empty
 * image goes to AvatarLoader. Otherwise a round placeholder with initials from DialogHelper is
 * shown, or a default user icon when there is no name. Tapping remove passes the channel and that
 * user to the MemberActionListener through removeMember.
 */
package app.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

import app.chat2.AvatarLoader;
import app.chat2.DialogHelper;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.User;

import java.util.List;

import listeners.MemberActionListener;

public class ChannelMembersAdapter extends RecyclerView.Adapter<ChannelMembersAdapter.MemberViewHolder> {

    private Context context;
    private Channel channel;
    private List<Member> members;
    private MemberActionListener memberActionListener;

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView letterText;
        ImageView avatarImage;
        ImageView removeImage;

        public MemberViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.textViewMemberName);
            letterText = (TextView) itemView.findViewById(R.id.textViewLetter);
            avatarImage =  (ImageView)itemView.findViewById(R.id.circularImageViewUser);
            removeImage =  (ImageView)itemView.findViewById(R.id.imageViewRemove);
        }
    }

    public ChannelMembersAdapter(Context _context, List<Member> _members, MemberActionListener memberActionListener, Channel channel) {
        this.context = _context;
        this.channel = channel;
        this.members = _members;
        this.memberActionListener = memberActionListener;
    }


    /**
     * Reports the removal with the flag set to false. The view argument is not used, and the
     * adapter's member list is not touched here.
     */
    private void removeMember(User user, View view) {
        memberActionListener.onMemberAction(channel,user, false);
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int _Position) {
        try {
            // A null entry in the member list is passed over instead of throwing.
            if (members.get(_Position) != null) {

                User user = members.get(_Position).getUser();
                if (user.getExtraData() != null && user.getExtraData().get("name") != null)
                    holder.nameText.setText(user.getExtraData().get("name").toString());
                // The image is used only when it is present and its string form is non-empty. In
                // that case the initials view is hidden and only the loaded picture shows.
                if (user.getExtraData() != null && user.getExtraData().get("image") != null && !user.getExtraData().get("image").toString().isEmpty()) {

                    new AvatarLoader(context).loadImage(user.getExtraData().get("image").toString(), holder.avatarImage);
                    holder.letterText.setVisibility(View.GONE);
                } else {
                    holder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_round_user));
                    holder.letterText.setVisibility(View.VISIBLE);

                    // With no name, the avatar switches to the default user icon, replacing the
                    // round placeholder set just above, and the initials view is given no text.
                    if (user.getExtraData() != null && user.getExtraData().get("name") != null)
                        holder.letterText.setText(new DialogHelper(context).initials(user.getExtraData().get("name").toString()));
                    else
                        holder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_stream_default_user));
                }

                // The listener is set again on every bind, so a recycled row always removes the
                // user it currently shows.
                holder.removeImage.setOnClickListener(view -> removeMember(user, view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup _parent, int _ViewType) {
        // Inflates with the adapter's context rather than the parent's. attachToRoot is false
        // because RecyclerView adds the row view itself.
        View memberView = LayoutInflater.from(context).inflate(R.layout.item_channel_members_list, _parent, false);
        return new MemberViewHolder(memberView);
    }
}
