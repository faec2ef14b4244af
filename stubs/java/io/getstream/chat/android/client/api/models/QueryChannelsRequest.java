// Stand-in for Stream Chat client api.models.QueryChannelsRequest (not served as a usable jar): filter, paging and sort.
package io.getstream.chat.android.client.api.models;

import io.getstream.chat.android.client.models.Channel;

public class QueryChannelsRequest {

    public final FilterObject filter;
    public final int offset;
    public final int limit;
    public final QuerySort<Channel> querySort;
    public final int messageLimit;
    public final int memberLimit;
    private boolean watch;
    private boolean state;

    public QueryChannelsRequest(FilterObject filter, int offset, int limit, QuerySort<Channel> querySort, int messageLimit, int memberLimit) {
        this.filter = filter;
        this.offset = offset;
        this.limit = limit;
        this.querySort = querySort != null ? querySort : new QuerySort<>();
        this.messageLimit = messageLimit;
        this.memberLimit = memberLimit;
    }

    public QueryChannelsRequest withWatch() {
        watch = true;
        return this;
    }

    public QueryChannelsRequest withState() {
        state = true;
        return this;
    }

    public boolean isWatch() {
        return watch;
    }

    public boolean isState() {
        return state;
    }
}
