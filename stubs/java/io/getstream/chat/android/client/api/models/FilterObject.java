// Stand-in for Stream Chat client api.models.FilterObject (not served as a usable jar): a channel filter that can be
// evaluated against the channels the client keeps.
package io.getstream.chat.android.client.api.models;

import io.getstream.chat.android.client.models.Channel;

public abstract class FilterObject {

    /**
     * Stream Chat's FilterObject has no matches method.
     */
    public abstract boolean matches(Channel channel);
}
