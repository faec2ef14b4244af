/*
 * Holds one int constant per layout resource, each read straight from R.layout, so renaming a
 * layout file means changing the matching line here. Each field name either repeats the resource
 * name or uses a camelCase form of it, and no two fields point to the same resource.
 */
package res;

// Layouts inflated by the chat view-binding classes, taken from the generated R.
public final class LayoutIds {
    /**
     * The a_ fields keep the exact resource names.
     */
    public static final int a_card_content = com.talbeno.android.digitalagency.R.layout.a_card_content;
    public static final int a_card_stats = com.talbeno.android.digitalagency.R.layout.a_card_stats;
    public static final int a_footer_content = com.talbeno.android.digitalagency.R.layout.a_footer_content;
    public static final int a_item_frame_avatar = com.talbeno.android.digitalagency.R.layout.a_item_frame_avatar;
    public static final int a_item_image_status = com.talbeno.android.digitalagency.R.layout.a_item_image_status;
    public static final int a_item_text = com.talbeno.android.digitalagency.R.layout.a_item_text;
    public static final int a_layout_avatar_status = com.talbeno.android.digitalagency.R.layout.a_layout_avatar_status;
    public static final int a_material_item_message = com.talbeno.android.digitalagency.R.layout.a_material_item_message;
    public static final int a_media_item = com.talbeno.android.digitalagency.R.layout.a_media_item;
    /**
     * camelCase field names such as channelPreview point to the snake_case resource made of the
     * same words, here channel_preview.
     */
    public static final int channelPreview = com.talbeno.android.digitalagency.R.layout.channel_preview;
    public static final int channelSearch = com.talbeno.android.digitalagency.R.layout.channel_search;
    public static final int channel_list = com.talbeno.android.digitalagency.R.layout.channel_list;
    public static final int checkableItem = com.talbeno.android.digitalagency.R.layout.checkable_item;
    public static final int dialog_layout = com.talbeno.android.digitalagency.R.layout.dialog_layout;
    public static final int empty_layout = com.talbeno.android.digitalagency.R.layout.empty_layout;
    public static final int full_attach = com.talbeno.android.digitalagency.R.layout.full_attach;
    public static final int iconRow = com.talbeno.android.digitalagency.R.layout.icon_row;
    public static final int imageProgress = com.talbeno.android.digitalagency.R.layout.image_progress;
    public static final int imageText = com.talbeno.android.digitalagency.R.layout.image_text;
    public static final int load_emoji_item = com.talbeno.android.digitalagency.R.layout.load_emoji_item;
    public static final int mediaProgress = com.talbeno.android.digitalagency.R.layout.media_progress;
    /**
     * messageList points to message_list_layout, not message_list; the field message_list two
     * lines below is the one that points to message_list.
     */
    public static final int messageList = com.talbeno.android.digitalagency.R.layout.message_list_layout;
    public static final int message_input = com.talbeno.android.digitalagency.R.layout.message_input;
    /**
     * This is a different resource from messageList above, so keep the two apart when renaming.
     */
    public static final int message_list = com.talbeno.android.digitalagency.R.layout.message_list;
    public static final int reactionAvatar = com.talbeno.android.digitalagency.R.layout.reaction_avatar;
    public static final int recyclerPanel = com.talbeno.android.digitalagency.R.layout.recycler_panel;
    public static final int singleFrame = com.talbeno.android.digitalagency.R.layout.single_frame;
    /**
     * The stream_ui_ fields keep the exact resource names.
     */
    public static final int stream_ui_attachment_list = com.talbeno.android.digitalagency.R.layout.stream_ui_attachment_list;
    public static final int stream_ui_message_actions_view = com.talbeno.android.digitalagency.R.layout.stream_ui_message_actions_view;
    public static final int stream_ui_message_bubble_view = com.talbeno.android.digitalagency.R.layout.stream_ui_message_bubble_view;
    public static final int stream_ui_message_list_date_divider = com.talbeno.android.digitalagency.R.layout.stream_ui_message_list_date_divider;
    public static final int stream_ui_message_list_item = com.talbeno.android.digitalagency.R.layout.stream_ui_message_list_item;
    public static final int stream_ui_message_preview_view = com.talbeno.android.digitalagency.R.layout.stream_ui_message_preview_view;
    public static final int stream_ui_search_input_view = com.talbeno.android.digitalagency.R.layout.stream_ui_search_input_view;
    public static final int stream_ui_user_item_view = com.talbeno.android.digitalagency.R.layout.stream_ui_user_item_view;
    public static final int stream_ui_view_attachment_group = com.talbeno.android.digitalagency.R.layout.stream_ui_view_attachment_group;
    public static final int stream_ui_view_attachment_picker = com.talbeno.android.digitalagency.R.layout.stream_ui_view_attachment_picker;
    public static final int stream_ui_view_media_gallery = com.talbeno.android.digitalagency.R.layout.stream_ui_view_media_gallery;
    public static final int stream_ui_view_user_avatar = com.talbeno.android.digitalagency.R.layout.stream_ui_view_user_avatar;
    public static final int textLabel = com.talbeno.android.digitalagency.R.layout.text_label;
    public static final int textOnly = com.talbeno.android.digitalagency.R.layout.text_only;
    public static final int web_attachment = com.talbeno.android.digitalagency.R.layout.web_attachment;
}
