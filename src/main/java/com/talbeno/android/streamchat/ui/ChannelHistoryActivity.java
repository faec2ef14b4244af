/*
 * Hosts the chat home screen. Three tabs swap fragments for system alerts, messages and team
 * channels, and a header action opens a screen to pick members for a new chat or channel. On
 * launch it observes PushTokenViewModel. A successful response provides the agency details, which
 * are stored in ChatPreferences and GlobalData, build the tabs once and connect the user to the
 * Stream chat client. Picked members come back through createLauncher. A team type then creates a
 * channel at once; other types first look for an existing channel with the same type and members.
 * The chat socket is disconnected in onDestroy.
 */
package com.talbeno.android.streamchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.talbeno.android.data.pojo.AgencyResponse;
import com.talbeno.android.data.pojo.ApiResponse;
import com.talbeno.android.data.pojo.IndividualResponse;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;
import com.google.android.material.tabs.TabLayout;

import chat.channels.MessagingFragment;
import chat.channels.OtherCategoryFragment;
import chat.channels.TeamFragment;

import app.chat2.ChatPreferences;
import app.chat2.DialogHelper;
import app.chat2.LoadingManager;
import app.chat2.ResourceStatus;

import app.sync.AppUtils;
import app.sync.AutoLogoutActivity2;

import io.getstream.chat.android.client.models.Channel;
import io.getstream.chat.android.client.models.Filters;
import io.getstream.chat.android.client.models.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.getstream.chat.android.client.api.models.FilterObject;
import io.getstream.chat.android.client.api.models.QueryChannelsRequest;

import io.getstream.chat.android.client.api.models.QuerySort;

import viewmodel.PushTokenViewModel;

public class ChannelHistoryActivity extends AutoLogoutActivity2 implements TabLayout.OnTabSelectedListener {
    FrameLayout container;
    TabLayout tabLayout;
    private PushTokenViewModel viewModel;
    private GlobalData globalData;
    private TextView titleText;
    private TextView newChatText;
    private String newChatLabel = "New Chat";
    private String newChannelLabel = "New Channel";
    /**
     * Set on each successful token response and passed to the member-picking screens. While it is
     * null, connectChatUser does nothing.
     */
    private AgencyResponse agencyResponse;
    /**
     * Optional TYPE launch extra that chooses the starting tab once after connecting. It is
     * cleared after use so later responses do not change the tab again.
     */
    private String typeExtra;
    /**
     * Taken from ChatClient.instance() in connectChatUser; stays null if no response ever
     * succeeded, which onDestroy checks.
     */
    private io.getstream.chat.android.client.ChatClient chatClient;
    /**
     * Set only after connectUser succeeds. The channel helpers read its id, so they depend on that
     * connection having finished.
     */
    private User currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_history);
        AppCompatDelegate.setDefaultNightMode(1);

        container = (FrameLayout) findViewById(R.id.simpleFrameLayout);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        newChatText = findViewById(R.id.txtNewChat);
        titleText = findViewById(com.karumi.dexter.R.id.title);
        globalData = (GlobalData) getApplicationContext();

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(PushTokenViewModel.class);
        if(getIntent() != null && getIntent().getStringExtra("TYPE") != null) {
            typeExtra = getIntent().getStringExtra("TYPE");
        }
        observeAgency();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatClient != null) {
            chatClient.disconnectSocket();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onBackButton_Click(View View) {
        onBackPressed();
    }

    private void observeAgency() {
        viewModel.getTokenStatus().observe(this, this::handleAgencyResponse);
    }

    private void connectChatUser() {
        try {
            if (agencyResponse != null) {
                // The tab count stops a later successful response from adding the three tabs a
                // second time.
                if (tabLayout.getTabCount() == 0) {
                    setupTabs();
                }
                globalData.setServiceKey(agencyResponse.getServiceKey());
                User user = new User();
                user.setId(agencyResponse.getUserDetails().getUsername());
                user.getExtraData().put("name", agencyResponse.getUserDetails().getDisplayName());

                // Old chat preferences are cleared before the new user name, display name, API key
                // and token are written, so nothing from an earlier session is mixed in. The push
                // service reads the stored API key from here.
                new ChatPreferences(globalData.getApplicationContext()).clearSession();
                new ChatPreferences(this).setUserName(agencyResponse.getUserDetails().getUsername());
                new ChatPreferences(this).setDisplayName(agencyResponse.getUserDetails().getDisplayName());
                new ChatPreferences(this).setApiKey(agencyResponse.getServiceKey());
                new ChatPreferences(this).setToken(agencyResponse.getToken());

                chatClient = io.getstream.chat.android.client.ChatClient.instance();

                // Connecting happens asynchronously. currentUser stays null until
                // handleConnectResult runs, while the tab selection below happens at once.
                chatClient.connectUser(user, agencyResponse.getToken()).enqueue(response -> handleConnectResult(user, response));

                // "CHAT_MESSAGE" opens Messages (index 1); any other non-empty type opens System
                // (index 0). Choosing System when it is already selected fires onTabReselected,
                // which rebuilds the same fragment.
                if(typeExtra != null && !typeExtra.isEmpty()) {
                    if(typeExtra.equals("CHAT_MESSAGE"))
                        tabLayout.selectTab(tabLayout.getTabAt(1));
                    else
                        tabLayout.selectTab(tabLayout.getTabAt(0));
                    typeExtra = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleAgencyResponse(ApiResponse response) {
        if (response != null) {
            try {
                // A 401 status runs AppUtils.runUploadTask and leaves the loading dialog showing;
                // every other non-loading status dismisses it first.
                if (response.getStatus() == ResourceStatus.LOADING) {
                    LoadingManager.getInstance().show(this);
                } else if (response.getStatus() == ResourceStatus.SUCCESS) {
                    LoadingManager.getInstance().dismiss();
                    agencyResponse = (AgencyResponse)response.getData();
                    connectChatUser();
                } else if (response.getStatusCode() == 401) {
                    new AppUtils().runUploadTask(this);
                } else {
                    LoadingManager.getInstance().dismiss();
                    new DialogHelper(this).showMessageDialog(response.getMessage());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The order of the tabs sets positions 0, 1 and 2, which the tab handlers, onAddClick and the
     * channel helpers switch on. TabLayout selects the first tab added to an empty layout before
     * the listener is attached, so the selectTab call below counts as a reselection and loads the
     * first fragment through onTabReselected.
     */
    private void setupTabs() {
        TabLayout.Tab firstTab = tabLayout.newTab();
        firstTab.setText("System");
        firstTab.setIcon(R.drawable.system_tab_selector);
        tabLayout.addTab(firstTab);

        TabLayout.Tab twoTab = tabLayout.newTab();
        twoTab.setText("Messages");
        twoTab.setIcon(R.drawable.all_messages_tab_selector);
        tabLayout.addTab(twoTab);

        TabLayout.Tab threeTab = tabLayout.newTab();
        threeTab.setText("Channels");
        threeTab.setIcon(R.drawable.channel_tab_selector);
        tabLayout.addTab(threeTab);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.selectTab(firstTab);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        try {
            Fragment fragment = null;
            switch (tab.getPosition()) {
                case 0:
                    titleText.setText(getString(R.string.system_alert_title));
                    newChatText.setVisibility(View.GONE);
                    fragment = new OtherCategoryFragment();
                    break;
                case 1:
                    titleText.setText(getString(R.string.chat_list_title));
                    newChatText.setVisibility(View.VISIBLE);
                    newChatText.setText(newChatLabel);
                    fragment = new MessagingFragment();
                    break;
                case 2:
                    titleText.setText(getString(R.string.chat_list_title));
                    newChatText.setVisibility(View.VISIBLE);
                    newChatText.setText(newChannelLabel);
                    fragment = new TeamFragment();
                    break;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.simpleFrameLayout, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        try {
            Fragment fragment = null;
            switch (tab.getPosition()) {
                case 0:
                    titleText.setText(getString(R.string.system_alert_title));
                    newChatText.setVisibility(View.GONE);
                    fragment = new OtherCategoryFragment();
                    break;
                case 1:
                    titleText.setText(getString(R.string.chat_list_title));
                    newChatText.setVisibility(View.VISIBLE);
                    newChatText.setText(newChatLabel);
                    fragment = new MessagingFragment();
                    break;
                case 2:
                    titleText.setText(getString(R.string.chat_list_title));
                    newChatText.setVisibility(View.VISIBLE);
                    newChatText.setText(newChannelLabel);
                    fragment = new TeamFragment();
                    break;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.simpleFrameLayout, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registered while the activity is being created, which the activity result API needs before
     * the activity starts. The result carries the picked people, the agency code, an optional
     * GROUP_NAME and CHANNEL_TYPE. A "team" type in any case creates a channel at once; other
     * types first search for an existing one.
     */
    ActivityResultLauncher<Intent> createLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),  new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        try {
                            ArrayList<IndividualResponse> individuals = result.getData().getParcelableArrayListExtra("INDIVIDUALS");
                            String agencyCode = result.getData().getStringExtra("AGENCY_CODE");
                            String channelName = result.getData().getStringExtra("GROUP_NAME");
                            String channelType = result.getData().getStringExtra("CHANNEL_TYPE");
                            if (channelType.equalsIgnoreCase("team")) {
                                createTeamChannel(individuals, agencyCode, channelName, channelType);
                            } else {
                                queryExistingChannel(individuals, agencyCode, channelName, channelType);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

    private void queryExistingChannel(ArrayList<IndividualResponse> individuals , String agencyCode, String channelName, String channelType) {
        // The member list is the current user followed by each picked id, so u1 picking u2 and u3
        // searches type "messaging" with members [u1, u2, u3].
        List<String> members = new ArrayList<>();
        members.add(currentUser.getId());
        for (IndividualResponse individual : individuals) {
            members.add(individual.getUserID());
        }

        FilterObject filter = Filters.and(
                Filters.eq("type", channelType),
                Filters.eq("members", members)
        );
        QuerySort<Channel> sort = new QuerySort<Channel>().desc("last_message_at");
        // Asks for channels from offset 0 with a limit of 10, newest last message first, watching
        // them and returning their state.
        QueryChannelsRequest request = new QueryChannelsRequest(filter, 0, 10, sort, 0, 0).withWatch().withState();
        chatClient.queryChannels(request).enqueue(response -> handleExistingChannelResult(channelType, individuals, agencyCode, channelName, response));
    }

    /**
     * The name extra is set only when non-empty, and "team" always holds the agency code.
     */
    private void createTeamChannel(ArrayList<IndividualResponse> individuals , String agencyCode, String channelName, String channelType) {
        try {
            Map<String, Object> extraData = new HashMap<>();
            if (channelName != null && !channelName.isEmpty()) {
                extraData.put("name", channelName);
            }
            extraData.put("team", agencyCode);
            // The channel id is the agency code, an underscore and the current time in
            // milliseconds, so agency "A1" at 1234 ms gives "A1_1234".
            String channelId = agencyCode + "_" + System.currentTimeMillis();
            List<String> members = new ArrayList<>();
            members.add(currentUser.getId());
            for (IndividualResponse individual : individuals) {
                members.add(individual.getUserID());
            }

            // The create call finishes later, and its result goes to handleTeamChannelResult; the
            // tab switch below does not wait for it.
            chatClient.createChannel(channelType, channelId, members, extraData)
                    .enqueue(response -> handleTeamChannelResult(response));

            // The type is compared in upper case, so "team" and "Team" both lead to Channels
            // (index 2), and any other type leads to Messages (index 1).
            if (channelType.toUpperCase().equals("TEAM")) {
                tabLayout.selectTab(tabLayout.getTabAt(2));
            } else {
                tabLayout.selectTab(tabLayout.getTabAt(1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like createTeamChannel but sets no name and passes an empty channel id instead of
     * building one from the agency code and time.
     */
    private void createMessagingChannel(ArrayList<IndividualResponse> individuals , String agencyCode, String channelType) {
        try {
            Map<String, Object> extraData = new HashMap<>();
            extraData.put("team", agencyCode);
            List<String> members = new ArrayList<>();
            members.add(currentUser.getId());
            for (IndividualResponse individual : individuals) {
                members.add(individual.getUserID());
            }
            chatClient.getCurrentUser().setRole("admin");
            chatClient.createChannel(channelType, "", members, extraData)
                    .enqueue(response -> handleMessagingChannelResult(response));

            if (channelType.toUpperCase().equals("TEAM")) {
                tabLayout.selectTab(tabLayout.getTabAt(2));
            } else {
                tabLayout.selectTab(tabLayout.getTabAt(1));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleExistingChannelResult(String channelType, ArrayList<IndividualResponse> individuals , String agencyCode, String channelName,  io.getstream.chat.android.client.utils.Result result) {
        // Opens the first, and so most recent, matching channel in ChatActivity. When nothing
        // matches, or the query fails, a channel is created instead: "messaging" types through
        // createMessagingChannel and every other type through createTeamChannel.
        if (result.isSuccess()) {
            List<Channel> channels = (List<Channel>) result.data();
            if (channels.size() > 0) {
                startActivity(ChatActivity.createIntent(this, channels.get(0)));
            } else {
                if (channelType.equalsIgnoreCase("messaging")) {
                    createMessagingChannel(individuals, agencyCode, channelType);
                    return;
                }
                createTeamChannel(individuals, agencyCode, channelName, channelType);
            }
        } else {
            if (channelType.equalsIgnoreCase("messaging")) {
                createMessagingChannel(individuals, agencyCode, channelType);
                return;
            }
            createTeamChannel(individuals, agencyCode, channelName, channelType);
        }
    }

    private void handleConnectResult(User user, io.getstream.chat.android.client.utils.Result result) {
        // On success the user is published to GlobalData and kept as currentUser; on failure the
        // error message is shown and logged, and currentUser is left as it was.
        if (result.isSuccess()) {
            globalData.setChatUser(user);
            currentUser = user;
        } else {
            new DialogHelper(this).showMessageDialog(result.error().getMessage());
            Log.e("connect Error", result.error().getMessage());
        }
    }

    private void handleTeamChannelResult(io.getstream.chat.android.client.utils.Result result) {
        if (!result.isSuccess()) {
            new DialogHelper(this).showMessageDialog(result.error().getMessage());
            Log.e("channel Error", result.error().getMessage());
        }
    }

    private void handleMessagingChannelResult(io.getstream.chat.android.client.utils.Result result) {
        if (!result.isSuccess()) {
            new DialogHelper(this).showMessageDialog(result.error().getMessage());
            Log.e("channel Error", result.error().getMessage());
        }
    }
    public void onAddClick(View View) {
        // Messages (index 1) opens CreateMessageActivity and Channels (index 2) opens
        // CreateGroupActivity. Both get the agency details and report back through createLauncher.
        // On System nothing happens.
        Intent intent = null;
        if (tabLayout.getSelectedTabPosition() == 1) {
            intent = new Intent(this, CreateMessageActivity.class);
        } else if (tabLayout.getSelectedTabPosition() == 2) {
            intent = new Intent(this, CreateGroupActivity.class);
        }
        if (intent != null) {
            intent.putExtra("AGENCY_RESPONSE", agencyResponse);
            createLauncher.launch(intent);
        }
    }
}
