/*
 * Binds the channel search screen layout, whose four required children are library views: a
 * channel list header, a channel list, a search input and a search result list. inflate creates
 * the tree from LayoutIds.channelSearch, and bind resolves the children in declaration order. bind
 * throws for the first child that is absent, so a returned instance has all four fields non-null.
 */
package app.chat.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.getstream.chat.android.ui.channel.list.ChannelListView;
import io.getstream.chat.android.ui.channel.list.header.ChannelListHeaderView;
import io.getstream.chat.android.ui.search.SearchInputView;
import io.getstream.chat.android.ui.search.list.SearchResultListView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class ChannelSearchBinding {
  private final ConstraintLayout rootView;

  public final ChannelListHeaderView channelListHeader;

  public final ChannelListView channelList;

  public final SearchInputView searchInput;

  public final SearchResultListView searchResultList;

  private ChannelSearchBinding(ConstraintLayout rootView,
      ChannelListHeaderView channelListHeader, ChannelListView channelList,
      SearchInputView searchInput, SearchResultListView searchResultList) {
    this.rootView = rootView;
    this.channelListHeader = channelListHeader;
    this.channelList = channelList;
    this.searchInput = searchInput;
    this.searchResultList = searchResultList;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ChannelSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but the inflater never attaches the root. Attachment
    // happens only through addView when requested, so the root is added at most once.
    View root = inflater.inflate(LayoutIds.channelSearch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChannelSearchBinding bind(View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // The lookup order decides which id is reported when several are absent. For example, a layout
    // lacking both the header and the search input reports only the header.
    missingId: {
      id = ViewIds.channelListHeader;
      ChannelListHeaderView channelListHeader =
          (ChannelListHeaderView) ViewBindings.findChildViewById(rootView, id);
      if (channelListHeader == null) {
        break missingId;
      }

      id = ViewIds.channelList;
      ChannelListView channelList = (ChannelListView) ViewBindings.findChildViewById(rootView, id);
      if (channelList == null) {
        break missingId;
      }

      id = ViewIds.searchInput;
      SearchInputView searchInput = (SearchInputView) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.searchResultList;
      SearchResultListView searchResultList =
          (SearchResultListView) ViewBindings.findChildViewById(rootView, id);
      if (searchResultList == null) {
        break missingId;
      }

      // This cast assumes the layout root is a ConstraintLayout. Given another root type, bind
      // throws ClassCastException after all lookups have succeeded.
      return new ChannelSearchBinding((ConstraintLayout) rootView, channelListHeader, channelList,
          searchInput, searchResultList);
    }
    // Reached only through a break. The numeric id is turned into its resource name for the
    // message, which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
