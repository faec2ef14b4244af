/*
 * Adapter that shows encounter episodes as rows of date and episode type, reusing recycled rows
 * and caching their two text views in a holder kept as the view's tag.
 */
package app.encounter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talbeno.android.digitalagency.R;

import app.model.EncounterEpisode;

import java.util.ArrayList;

public class EpisodeAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<EncounterEpisode> episodes;
    LayoutInflater inflater;
    /**
     * Shared field that getView sets before use, so it refers only to the row currently being
     * bound.
     */
    EpisodeViewHolder holder = null;

    public EpisodeAdapter(ArrayList<EncounterEpisode> epKeyArrayList,
                          Activity activity) {

        this.episodes = epKeyArrayList;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the episode.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.encounter_episodelistrow, parent, false);
            holder = new EpisodeViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.encounterdate_textview);
            holder.typeText = (TextView) convertView.findViewById(R.id.episodtype_textview);

            convertView.setTag(holder);
        } else {
            holder = (EpisodeViewHolder) convertView.getTag();
        }
        // Position must be below getCount(); there is no bounds or null check here.
        holder.dateText.setText(this.episodes.get(position).encounterDate);
        holder.typeText.setText(this.episodes.get(position).episodeType);

        return convertView;
    }

    static class EpisodeViewHolder {
        TextView dateText;
        TextView typeText;
    }
}
