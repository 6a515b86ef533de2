/*
 * Shows a plain list of track names, one text row per string, with no selection or colour state.
 * Each bind sets the row text and attaches a new TrackClickListener holding this adapter and the
 * row's position, so click handling lives in that listener.
 */
package androidx.base.live;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import java.util.ArrayList;

public class TrackAdapter extends RecyclerView.Adapter {
    /**
     * Can be null, in which case no rows are shown.
     */
    public ArrayList<String> items = null;
    public LivePlayActivity activity;

    public TrackAdapter(ArrayList<String> items, LivePlayActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        TrackViewHolder itemHolder = (TrackViewHolder) holder;
        String item = items.get(position);
        itemHolder.title.setText(item);
        holder.itemView.setOnClickListener(new TrackClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the activity as context and against parent without attaching, so the row
        // gets the parent's layout params.
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(activity).inflate(R.layout.item_track, parent, false);
        return new TrackViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return position;
    }

    public class TrackViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TrackViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTrack);
        }
    }
}
