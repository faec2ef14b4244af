/*
 * Lists the signed-in user's "messaging" channels in a Stream chat channel list with a search box,
 * and carries out the channel actions chosen from the info sheet and dialogs. onViewCreated builds
 * the current user from ChatPreferences, stores it on the application object and only then calls
 * setupChannelList, so every action that reads currentUser depends on that order. The info sheet
 * and the ChannelDialogs built here call back into the listener methods below. Those methods send
 * requests through the shared ChatClient and report each result in a callback that shows a toast
 * or an error dialog. Adding members goes through a picker activity: openAddMember records the
 * channel, launches AddMemberActivity, and the result callback hands the picked users to
 * addMembers.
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
import app.chat2.ChatPreferences;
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
import java.util.List;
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
 * ChannelInfoDialog and ChannelDialogs receive this fragment as their listener, so the interface
 * methods below are reached from those dialogs rather than from the list itself.
 */
public class MessagingFragment extends Fragment implements ChannelInfoListener, ChannelActionListener, MemberActionListener {

    private ChannelListView channelList;
    private SearchResultListView searchResults;

    private SearchInputView searchInput;

    /**
     * A new sheet is created on every more-options click; callbacks that close it check isVisible
     * first, so an already-closed sheet is left alone.
     */
    private ChannelInfoDialog bottomSheet;
    /**
     * Handed to ChannelInfoDialog as its third argument; being static, it is shared by every
     * instance of this fragment.
     */
    private static String channelType = "CHANNEL_MESSAGING";
    private User currentUser;
    private Channel currentChannel;
    /**
     * Type and id of the channel targeted by the pending add-member flow; they are saved in
     * onSaveInstanceState so the picker result can still find its channel after the fragment is
     * recreated.
     */
    private String currentChannelType;
    private String currentChannelId;

    private ChatClient chatClient;

    private GlobalData globalData;


    /**
     * Registered in a field initializer so it exists before the fragment is created, since
     * AndroidX requires registration before the fragment reaches STARTED. Only a RESULT_OK result
     * with a non-empty INDIVIDUALS list reaches addMembers; any exception, such as one from a
     * result with no data intent, is printed and the result is dropped.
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
     * Adds the picked users to the channel whose type and id openAddMember set before it launched
     * the picker. If the id is still null nothing is sent.
     */
    private void addMembers(ArrayList<IndividualResponse> individuals) {
        // Re-checks the list here as well as in the caller, and also requires that openAddMember
        // has set a channel id.
        if(currentChannelId != null && individuals != null && !individuals.isEmpty()){
            ChannelClient client = chatClient.channel(currentChannelType,currentChannelId);
            ArrayList<String> usersList = new ArrayList<>();
            for(IndividualResponse individual : individuals){
                usersList.add(individual.getUserID());
            }
            // All picked users go in one request: picking users with ids u1 and u2 sends a single
            // addMembers call with [u1, u2], and onMemberAdded reports once for both.
            client.addMembers(usersList,null).enqueue(this::onMemberAdded);
        }
    }

    /**
     * Collects each member's user id; openAddMember sends this list to the picker as MEMBER_LIST.
     */
    private ArrayList<String> memberIds(Channel channel){
        ArrayList<String> memberIds = new ArrayList<>();
        for(Member member : channel.getMembers()){
            memberIds.add(member.getUserId());
        }
        return memberIds;
    }

    /**
     * Success shows a short toast; failure shows the server's error message in a dialog.
     */
    private void onMemberAdded(Result chatResult){
        if(chatResult.isSuccess()){
            Toast.makeText(getActivity(),"User Added",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());

        }
    }

    /**
     * Closes the info sheet only on success; the toast text takes the removed user's name from its
     * extra data under the "name" key.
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
            Toast.makeText(getActivity(),"Name Updated",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    /**
     * Last callback of the chain started in deleteChannel; it runs after the channel delete
     * request completes.
     */
    private void onMessageDeleted(Result chatResult){
        if(chatResult.isSuccess()){
            Toast.makeText(getActivity(),"Message Deleted",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    /**
     * Second step of deleteChannel: runs after the current user's removal, and sends the channel
     * delete only if that removal succeeded; on failure the channel stays and the error is shown.
     */
    private void clearMessages(Channel channel, Result chatResult){
        if(chatResult.isSuccess()){
            chatClient.channel(channel.getType(),channel.getId()).delete().enqueue(this::onMessageDeleted);
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    /**
     * Result of leaveChannel; the sheet is closed only when the removal succeeded.
     */
    private void onLeftChannel(Result chatResult){
        if(chatResult.isSuccess()){
            if(bottomSheet.isVisible()){
                bottomSheet.dismiss();
            }
            Toast.makeText(getActivity(),"Left Message",Toast.LENGTH_SHORT).show();
        } else {
            new DialogHelper(getActivity()).showMessageDialog(chatResult.error().getMessage());
        }
    }

    @Override
    public void renameChannel(Channel channel, String name) {
        try{
            Map<String, Object> params = new HashMap<>();
            params.put("name",name);
            // A partial update sets only the name field and unsets nothing (the empty list), so
            // other channel data is untouched. Any exception thrown while building the request is
            // printed and no request is sent.
            chatClient.updateChannelPartial(channel.getType(),channel.getId(),params,Collections.emptyList()).enqueue(this::onNameUpdated);
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void deleteChannel(Channel channel) {
        try{
            // The sheet is closed before any request is sent, so it is gone whether the delete
            // later succeeds or fails.
            if(bottomSheet.isVisible()){
                bottomSheet.dismiss();
            }
            // The current user is removed first; the channel is deleted once that succeeds.
            List<String> members = new ArrayList<>();
            members.add(currentUser .getId());
            chatClient.channel(channel.getType(),channel.getId()).removeMembers(members,null).enqueue(chatResult -> clearMessages(channel,chatResult));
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
        // Removes only the current user from the channel; the channel itself stays for its other
        // members.
        ChannelClient client = chatClient.channel(channel.getType(),channel.getId());
        ArrayList<String> members = new ArrayList<>();
        members.add(currentUser.getId());
        client.removeMembers(members,null).enqueue(this::onLeftChannel);
    }

    @Override
    public void onMemberAction(Channel channel,User user, boolean bypass) {
        // With bypass true the user is removed at once; with bypass false nothing is sent and only
        // a confirmation dialog is shown, built with this fragment as its listener.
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
        // The fields are set before launching because the picker result arrives later in
        // membersLauncher, and addMembers reads the target channel from these fields rather than
        // from the intent.
        currentChannel = channel;
        currentChannelType = channel.getType();
        currentChannelId = channel.getId();
        ArrayList<String> members = memberIds(channel);
        Intent intent = new Intent(getActivity(), AddMemberActivity.class);
        // The picker receives the channel's team, its name and the current member ids as
        // MEMBER_LIST.
        intent.putExtra("AGENCY_NAME",channel.getTeam());
        intent.putExtra("CHANNEL_NAME",channel.getName());
        intent.putStringArrayListExtra("MEMBER_LIST",members);
        membersLauncher.launch(intent);
    }

    @Override
    public void showOptions(Channel channel) {
        new ChannelDialogs(getActivity(),this,this).showChannelMembers(channel);
    }

    private void showInfoSheet(Channel channel) {
        // Passes channelType so the dialog knows which kind of list opened it; show attaches it to
        // the child fragment manager under the tag "bottom_sheet_info".
        bottomSheet = new ChannelInfoDialog(channel, this, channelType);
        bottomSheet.show(getChildFragmentManager() , "bottom_sheet_info");
    }

    /**
     * Needs currentUser, searchInput, searchResults and channelList to be set already, so it is
     * called from onViewCreated after onCreateView has found the views and the user has been
     * built.
     */
    public void setupChannelList() {

        // Matches only channels of type "messaging" whose members include the current user's id.
        final FilterObject filter = Filters.and(
                Filters.eq("type", "messaging"),
                Filters.in("members", Collections.singletonList(currentUser.getId()))
        );

        // Most recently updated channels come first.
        QuerySort<Channel> sort = new QuerySort<Channel>().desc("last_updated");

        ChannelListViewModelFactory factory = new ChannelListViewModelFactory(filter, sort);

        // Both view models are scoped to this fragment, so they survive configuration changes; the
        // factory with the filter and sort is used only when the list view model is first created.
        ChannelListViewModel viewModel = new ViewModelProvider(this, factory).get(ChannelListViewModel.class);
        SearchViewModel searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        SearchViewModelBinding.bind(searchViewModel, searchResults, this);

        // While a query is typed, the search results replace the channel list.
        searchInput.setContinuousInputChangedListener(query -> {
            // Typing "a" hides the channel list and searches for "a"; clearing the box back to ""
            // shows the list again but leaves the search view model's last query in place.
            if (!query.isEmpty()) {
                channelList.setVisibility(View.GONE);
                searchResults.setVisibility(View.VISIBLE);
                searchViewModel.setQuery(query);
            } else {
                channelList.setVisibility(View.VISIBLE);
                searchResults.setVisibility(View.GONE);
            }
        });

        // Opens ChatActivity for the channel holding the chosen message, passing the message's cid
        // under "key:cid".
        searchResults.setSearchResultSelectedListener((message) -> startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("key:cid",message.getCid())));

        ChannelListViewModelBinding.bind(viewModel, channelList, this);

        // A tap on a channel opens it in ChatActivity; the more-options button opens the info
        // sheet whose actions come back into this fragment.
        channelList.setChannelItemClickListener(channels -> startActivity(ChatActivity.createIntent(getActivity(), channels)));
        channelList.setMoreOptionsClickListener(channel -> showInfoSheet(channel));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is cast to GlobalData, which later holds the chat user built in
        // onViewCreated.
        globalData = (GlobalData) getActivity().getApplicationContext();
        // Only the pending add-member channel's type and id are restored; everything else is
        // rebuilt in onViewCreated.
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
        // The empty-state view is inflated without being attached and handed to the list, which
        // shows it when no channel matches the filter.
        View emptyView = inflater.inflate(R.layout.layout_message_empty_view,container,false);
        channelList.setEmptyStateView(emptyView);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each time the view is created, a fresh User is built from the stored preferences rather
        // than reused.
        currentUser = new User();
        chatClient = ChatClient.instance();
        new ChatPreferences(getActivity()).getToken();
        String username = new ChatPreferences(getActivity()).getUserName();
        String name = new ChatPreferences(getActivity()).getDisplayName();
        // The stored user name becomes the chat user id, which the channel filter and the
        // remove-self requests use; the display name goes into extra data under "name".
        currentUser.setId(username);
        currentUser.getExtraData().put("name",name);
        // Stores the user on the application object, where other screens can read it through
        // getChatUser.
        globalData.setChatUser(currentUser);

        // Called last, because the channel filter reads currentUser's id.
        setupChannelList();

    }

    @Override
    public void dismissSheet() {
        // Called by the info sheet; it is closed only if it is still showing.
        if(bottomSheet.isVisible()){
            bottomSheet.dismiss();
        }
    }

    @Override
    public void confirmLeave(Channel channel) {
        // Only shows the confirmation; the removal itself happens in leaveChannel.
        new ChannelDialogs(getActivity(),this,this).showLeaveConfirm("Are you sure to leave?",channel);
    }

    @Override
    public void confirmDelete(Channel channel) {
        // Only asks for confirmation; the removal and delete requests are sent in deleteChannel.
        new ChannelDialogs(getActivity(),this,this).showDeleteConfirm("Are you sure to delete?",channel);
    }
}
