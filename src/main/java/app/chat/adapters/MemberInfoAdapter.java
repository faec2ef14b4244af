/*
 * Displays read-only details for channel members: name, avatar or initials, online state and an
 * owner badge. Each bind reads the member's user and takes the name and image from its extra data.
 * It sets the online icon and label from getOnline and shows the admin icon only for the owner
 * role. There are no click handlers, and the list is fixed at construction.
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

import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.User;

import java.util.List;

public class MemberInfoAdapter extends RecyclerView.Adapter<MemberInfoAdapter.MemberInfoViewHolder> {

    private Context context;
    private List<Member> members;

    public MemberInfoAdapter(Context _context, List<Member> _members) {
        this.context = _context;
        this.members = _members;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(MemberInfoViewHolder holder, int position) {
        try {
            final User user = members.get(position).getUser();

            if (user.getExtraData() != null && user.getExtraData().get("name") != null)
                holder.nameText.setText(user.getExtraData().get("name").toString());

            // Any non-null image value goes to AvatarLoader and hides the initials. Otherwise a
            // round placeholder is shown and the initials view is made visible.
            if (user.getExtraData() != null && user.getExtraData().get("image") != null) {

                new AvatarLoader(context).loadImage(user.getExtraData().get("image").toString(), holder.avatarImage);
                holder.initialsText.setVisibility(View.GONE);
            } else {
                holder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drawable_round_user));
                holder.initialsText.setVisibility(View.VISIBLE);

                // Without a name, the avatar falls back to the default user icon, replacing the
                // placeholder just set, and the initials view is given no text here.
                if (user.getExtraData() != null && user.getExtraData().get("name") != null)
                    holder.initialsText.setText(new DialogHelper(context).initials(user.getExtraData().get("name").toString()));
                else
                    holder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_stream_default_user));
            }
            // Both branches set the icon and the label, so a recycled row never keeps another
            // member's status.
            if (user.getOnline()){
                holder.onlineIcon.setImageResource(R.drawable.ic_online_15);
                holder.statusText.setText("Online");
            }
            else {
                holder.onlineIcon.setImageResource(R.drawable.ic_offline_15);
                holder.statusText.setText("Offline");
            }



            // The role is uppercased before the comparison, so "owner" or "Owner" both show the
            // admin icon, while any other role, such as "member", hides it.
            if (members.get(position).getChannelRole().toUpperCase().equals("OWNER"))
                holder.adminIcon.setVisibility(View.VISIBLE);
            else
                holder.adminIcon.setVisibility(View.GONE);



        } catch (Exception exception) {
            // Any exception while binding is only logged, leaving the row partly filled.
            exception.printStackTrace();
        }
    }


    @Override
    public MemberInfoViewHolder onCreateViewHolder(ViewGroup _parent, int _ViewType) {
        // Inflated without attaching to the parent because RecyclerView adds each row view itself.
        View memberView = LayoutInflater.from(_parent.getContext())
                .inflate(R.layout.chat_member_info_row, _parent, false);
        return new MemberInfoViewHolder(memberView);
    }

    public class MemberInfoViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText,statusText,initialsText;
        private ImageView avatarImage, adminIcon,onlineIcon;

        public MemberInfoViewHolder(View viewItem) {
            super(viewItem);
            nameText = (TextView) viewItem.findViewById(R.id.txtName);
            avatarImage =  (ImageView)viewItem.findViewById(R.id.circularImageViewUser);
            adminIcon = (ImageView)viewItem.findViewById(R.id.imgAdmin);
            onlineIcon = (ImageView)viewItem.findViewById(R.id.imgOnlineStatus);
            initialsText = (TextView)viewItem.findViewById(R.id.textViewLetter);
            statusText = (TextView)viewItem.findViewById(R.id.txtOnlineStatus);
        }
    }
}
