/*
 * Lists the current user's "team" channels in a Stream chat channel list with a search box, and
 * carries out the channel actions chosen from the info sheet and dialogs. Unlike a screen that
 * builds its own user, it reads the chat user from the application object in onViewCreated and
 * sets up the list right there, so that user must already be stored on GlobalData. Actions chosen
 * in ChannelInfoDialog and ChannelDialogs call back into the listener methods, which send requests
 * through the shared ChatClient and report results in callbacks that show a toast or an error
 * dialog. Adding members goes through AddMemberActivity, whose result returns through
 * membersLauncher to addMembers.
 */
package chat.channels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.chat.ChatMembersDialog;
import app.chat2.ChannelDialogs;
import app.chat2.DialogHelper;
import app.chat3.ChannelInfoDialog;

import com.talbeno.android.data.pojo.IndividualResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.talbeno.android.streamchat.ui.AddMemberActivity;
import com.talbeno.android.streamchat.ui.ChatActivity;

import io.getstream.chat.android.ui.search.SearchViewModelBinding;
import io.getstream.chat.android.ui.search.SearchViewModel;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Filters;
import io.getstream.chat.android.client.models.Member;
import io.getstream.chat.android.client.models.User;
import io.getstream.chat.android.ui.channel.list.ChannelListView;
import io.getstream.chat.android.ui.search.SearchInputView;
import io.getstream.chat.android.ui.search.list.SearchResultListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.getstream.chat.android.client.ChatClient;
import io.getstream.chat.android.client.utils.Result;
import listeners.ChannelActionListener;
import listeners.ChannelInfoListener;
import listeners.MemberActionListener;
import io.getstream.chat.android.client.api.models.FilterObject;
import io.getstream.chat.android.client.api.models.QuerySort;
import io.getstream.chat.android.ui.channel.list.viewmodel.ChannelListViewModelBinding;
import io.getstream.chat.android.ui.channel.list.viewmodel.ChannelListViewModel;
import io.getstream.chat.android.ui.channel.list.viewmodel.factory.ChannelListViewModelFactory;
import io.getstream.chat.android.client.channel.ChannelClient;

/**
 * Serves as the listener for its own sheet and dialogs; each ChannelDialogs instance is built with
 * this fragment passed in for both listener roles.
 */
public class TeamFragment extends Fragment implements ChannelInfoListener, ChannelActionListener, MemberActionListener {

    private ChannelListView channelList;
    private SearchResultListView searchResults;

    private SearchInputView searchInput;

    /**
     * Created anew on every more-options click by showInfoSheet; callbacks check isVisible before
     * closing it.
     */
    private ChannelInfoDialog bottomSheet;
    /**
     * Passed to ChannelInfoDialog as its third argument; static, so shared across every instance.
     */
    private static String teamType = "CHANNEL_TEAM";


    private User currentUser;
    private Channel currentChannel;
    /**
     * Target of the pending add-member flow; saved across recreation because the picker result can
     * arrive after the fragment has been rebuilt.
     */
    private String currentChannelType;
    private String currentChannelId;

    private ChatClient chatClient;

    private GlobalData globalData;


    /**
     * Registered during construction, as AndroidX requires registration before the fragment is
     * started. A non-OK result is ignored; for an OK result, any exception, such as a missing data
     * intent, is printed and the result is dropped.
     */
    ActivityResultLauncher<Intent> membersLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            ArrayList<IndividualResponse> individuals = result.getData().getParcelableArrayListExtra("INDIVIDUALS");
                            if(individuals != null && !individuals.isEmpty()){
                                addMembers(individuals);
                            }
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            }
    );

    /**
     * Uses the channel type and id that openAddMember set. If no add-member flow has started, this sends
     * nothing.
     */
    private void addMembers(ArrayList<IndividualResponse> individuals) {
        // Nothing is sent unless openAddMember has set a channel id and at least one user was
        // picked.
        if(currentChannelId != null && individuals != null && !individuals.isEmpty()){
            ChannelClient client = chatClient.channel(currentChannelType,currentChannelId);
            ArrayList<String> usersList = new ArrayList<>();
            for(IndividualResponse individual : individuals){
                usersList.add(individual.getUserID());
            }
            // Picking users u1, u2 and u3 sends one addMembers request for all three ids, with one
            // onMemberAdded result.
            client.addMembers(usersList,null).enqueue(this::onMemberAdded);
        }
    }

    /**
     * Current member ids, sent to the picker as MEMBER_LIST.
     */
    private ArrayList<String> memberIds(Channel channel){
        ArrayList<String> memberIds = new ArrayList<>();
        for(Member member : channel.getMembers()){
            memberIds.add(member.getUserId());
        }
        return memberIds;
    }

    private void onMemberAdded(Result chatResult){
        if(chatResult.isSuccess()){
            Toast.makeText(getActivity(),"User Added",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());

        }
    }

    /**
     * On success the sheet is closed and the toast names the removed user from extra data under
     * "name".
     */
    private void onMemberRemoved(User user, Result chatResult){
        if(chatResult.isSuccess()){
            if(bottomSheet.isVisible()){
                bottomSheet.dismiss();
            }
            Toast.makeText(getActivity(),"User "+user.getExtraData().get("name").toString()+" Removed",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    private void onNameUpdated(Result chatResult){
        if(chatResult.isSuccess()){
            if(bottomSheet.isVisible()){
                bottomSheet.dismiss();
            }
            Toast.makeText(getActivity(),"Channel Name Updated",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    /**
     * Runs after the channel delete request sent by clearChannel completes.
     */
    private void onChannelDeleted(Result chatResult){
        if(chatResult.isSuccess()){
            Toast.makeText(getActivity(),"Channel Deleted",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    /**
     * Step two of deleteChannel: the channel is deleted only when removing the current user
     * succeeded; otherwise the error is shown and the channel stays.
     */
    private void clearChannel(Channel channel, Result chatResult){
        if(chatResult.isSuccess()){
            chatClient.channel(channel.getType(),channel.getId()).delete().enqueue(this::onChannelDeleted);
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    /**
     * Result of leaveChannel; only success closes the sheet.
     */
    private void onLeftChannel(Result chatResult){
        if(chatResult.isSuccess()){
            if(bottomSheet.isVisible()){
                bottomSheet.dismiss();
            }
            Toast.makeText(getActivity(),"Left Channel",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    @Override
    public void renameChannel(Channel channel, String name) {
        try{
            Map<String, Object> params = new HashMap<>();
            params.put("name",name);
            // Sets only the name field and unsets nothing, leaving other channel data unchanged;
            // an exception while building the request is printed and nothing is sent.
            chatClient.updateChannelPartial(channel.getType(),channel.getId(),params,Collections.emptyList()).enqueue(this::onNameUpdated);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void deleteChannel(Channel channel) {
        try{
            // Closing the sheet happens before either request, so it is closed even if a later
            // step fails.
            if(bottomSheet.isVisible()){
                bottomSheet.dismiss();
            }
            // The current user is removed first; the channel is deleted once that succeeds.
            ArrayList<String> members = new ArrayList<>();
            members.add(currentUser .getId());
            chatClient.channel(channel.getType(),channel.getId()).removeMembers(members,null).enqueue(chatResult -> clearChannel(channel,chatResult));
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void showChannelDialog(Channel channel) {
        new ChannelDialogs(getActivity(),this,this).showRenameDialog(channel);
    }

    @Override
    public void showChannelDetails(Channel channel) {
        new ChatMembersDialog(getActivity(),channel).show();
    }

    @Override
    public void leaveChannel(Channel channel) {
        // Sends a removal for the current user only; the channel and its other members stay.
        ChannelClient client = chatClient.channel(channel.getType(),channel.getId());
        ArrayList<String> members = new ArrayList<>();
        members.add(currentUser.getId());
        client.removeMembers(members,null).enqueue(this::onLeftChannel);
    }

    @Override
    public void onMemberAction(Channel channel,User user, boolean bypass) {
        // True removes the user immediately; false shows a confirmation dialog and sends nothing.
        if(bypass){
            ChannelClient client = chatClient.channel(channel.getType(),channel.getId());
            ArrayList<String> members = new ArrayList<>();
            members.add(user.getId());
            client.removeMembers(members,null).enqueue(chatResult -> onMemberRemoved(user,chatResult));
        } else {
            new ChannelDialogs(getActivity(),this,this).showRemoveMemberConfirm(channel,"Are you sure to remove "+user.getExtraData().get("name").toString()+" from this channel?",user);
        }
    }

    @Override
    public void openAddMember(Channel channel) {
        if(bottomSheet.isVisible()){
            bottomSheet.dismiss();
        }
        // Recorded before launching because addMembers, run later from the picker result, reads
        // the channel from these fields.
        currentChannel = channel;
        currentChannelType = channel.getType();
        currentChannelId = channel.getId();
        ArrayList<String> members = memberIds(channel);
        Intent intent = new Intent(getActivity(), AddMemberActivity.class);
        // The picker receives the team, the channel name and the existing member ids.
        intent.putExtra("AGENCY_NAME",channel.getTeam());
        intent.putExtra("CHANNEL_NAME",channel.getName());
        intent.putStringArrayListExtra("MEMBER_LIST",members);
        membersLauncher.launch(intent);
    }

    @Override
    public void showOptions(Channel channel) {
        new ChannelDialogs(getActivity(),this,this).showChannelMembers(channel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GlobalData is the application-level object this fragment reads the chat user from in
        // onViewCreated.
        globalData = (GlobalData) getActivity().getApplicationContext();
        // Restores only the pending add-member channel's type and id.
        if(savedInstanceState != null){
            currentChannelType = savedInstanceState.getString("CURRENT_CHANNEL_TYPE");
            currentChannelId = savedInstanceState.getString("CURRENT_CHANNEL_ID");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CURRENT_CHANNEL_TYPE", currentChannelType);
        outState.putString("CURRENT_CHANNEL_ID", currentChannelId);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_channel_history, container, false);
        channelList = v.findViewById(R.id.channelListView);
        searchResults = v.findViewById(R.id.searchResultListView);
        searchInput = v.findViewById(R.id.searchInputView);
        // The empty-state view is shown by the list when the filter matches no channel.
        View emptyView = inflater.inflate(R.layout.layout_channel_empty_view,container,false);
        channelList.setEmptyStateView(emptyView);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reuses the user stored on GlobalData, so any request built from currentUser, such as the
        // filter below or leaving a channel, depends on that user having been set, as
        // MessagingFragment.onViewCreated does.
        currentUser = globalData.getChatUser();
        chatClient = ChatClient.instance();

        // Matches only channels of type "team" whose members include the current user's id.
        FilterObject filter = Filters.and(
                Filters.eq("type", "team"),
                Filters.in("members", Collections.singletonList(currentUser.getId()))
        );

        // Newest activity first, by last_updated descending.
        QuerySort<Channel> sort = new QuerySort<Channel>().desc("last_updated");

        ChannelListViewModelFactory factory = new ChannelListViewModelFactory(filter, sort);

        // Scoped to this fragment, so it survives configuration changes.
        SearchViewModel searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        SearchViewModelBinding.bind(searchViewModel, searchResults,this);

        // While a query is typed, the search results replace the channel list.
        searchInput.setContinuousInputChangedListener(query -> {
            // A non-empty query swaps the channel list for search results; an empty query swaps
            // them back without clearing the last search.
            if (!query.isEmpty()) {
                channelList.setVisibility(View.GONE);
                searchResults.setVisibility(View.VISIBLE);
                searchViewModel.setQuery(query);
            } else {
                channelList.setVisibility(View.VISIBLE);
                searchResults.setVisibility(View.GONE);
            }
        });

        // Opens the channel of the chosen message by passing its cid under "key:cid".
        searchResults.setSearchResultSelectedListener((message) -> startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("key:cid",message.getCid())));

        // The factory is used only when this fragment's view model is first created; later calls
        // return the existing one.
        ChannelListViewModel viewModel = new ViewModelProvider(this, factory).get(ChannelListViewModel.class);
        ChannelListViewModelBinding.bind(viewModel, channelList, this);

        // Tapping a channel opens it; the more-options button opens the info sheet that drives the
        // actions above.
        channelList.setChannelItemClickListener(channels -> startActivity(ChatActivity.createIntent(getActivity(), channels)));
        channelList.setMoreOptionsClickListener(channel -> showInfoSheet(channel));

    }

    @Override
    public void dismissSheet() {
        // Called from the info sheet; closes it only while it is still showing.
        if(bottomSheet.isVisible()){
            bottomSheet.dismiss();
        }
    }

    @Override
    public void confirmLeave(Channel channel) {
        // Only asks for confirmation; the leave request is sent in leaveChannel.
        new ChannelDialogs(getActivity(),this,this).showLeaveConfirm("Are you sure to leave this channel?",channel);
    }

    @Override
    public void confirmDelete(Channel channel) {
        // Only asks for confirmation; the removal and delete chain runs in deleteChannel.
        new ChannelDialogs(getActivity(),this,this).showDeleteConfirm("Are you sure to delete this channel?",channel);
    }

    private void showInfoSheet(Channel channel) {
        // Passes teamType so the sheet knows it was opened from the team list, and attaches it to
        // the child fragment manager under "bottom_sheet_info".
        bottomSheet = new ChannelInfoDialog(channel, this, teamType);
        bottomSheet.show(getChildFragmentManager() , "bottom_sheet_info");
    }
}
