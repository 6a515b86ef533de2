/*
 * Binds each saved live list to a row and wires focus, click and long-press handlers. A row is
 * checked when its url equals the stored "live_url". A click stores the new url and index, redraws
 * all rows and has the activity load the list through LocalServer.proxyUrl. A long press copies
 * the item into the dialog's name and url inputs and records it in editing, selectedItem and
 * playing. items is the caller's list, kept as given rather than copied.
 */
package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.livedialog.LiveUrlDialog;
import androidx.base.server.LocalServer;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import java.util.ArrayList;

/**
 * The saved live lists of LiveUrlDialog. The list in use (its url is Hawk "live_url") is checked.
 * A click loads that list; a long press puts it into the dialog's inputs for editing.
 */
public class LiveUrlAdapter extends RecyclerView.Adapter {
    public LivePlayActivity activity;
    public LiveUrlDialog dialog;
    /**
     * May be null; getItemCount then reports no rows.
     */
    public ArrayList<AddressItem> items;
    public OnSelectListener listener;
    /** True while the dialog's inputs hold selectedItem for editing. */
    public boolean editing;
    /** True when the item being edited is the list in use. */
    public boolean playing;
    public AddressItem selectedItem;

    public LiveUrlAdapter(LivePlayActivity activity, LiveUrlDialog dialog, ArrayList<AddressItem> items) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.item_track, parent, false);
        return new UrlViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UrlViewHolder urlHolder = (UrlViewHolder) holder;
        AddressItem item = items.get(position);
        // Compared on every bind, so after a click's full redraw the check mark moves to the newly
        // stored list.
        if (item.getLiveUrl().equals(Hawk.get("live_url", ""))) {
            urlHolder.title.setText("√ " + item.getLiveUrlName());
            urlHolder.title.setTextColor(activity.getThemeColor());
        } else {
            urlHolder.title.setText(item.getLiveUrlName());
            urlHolder.title.setTextColor(Color.WHITE);
        }
        // The rows have no focus state of their own, so the focused row (D-pad) is marked here.
        urlHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundResource(hasFocus ? R.drawable.shape_recycleview_item_selected : R.drawable.shape_recycleview_item_no_selected);
            }
        });
        urlHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so a holder rebound to another row uses its current item.
                int pos = urlHolder.getAdapterPosition();
                String url = items.get(pos).getLiveUrl();
                Hawk.put("live_url", url);
                // The list's index is stored beside its url in Hawk.
                Hawk.put("LivefirstSelected", pos);
                // Every row is redrawn so the old check mark disappears and the new one appears.
                notifyDataSetChanged();
                // The list is loaded through the local server's proxy address, not the raw url.
                activity.loadLiveUrl(LocalServer.proxyUrl(url));
            }
        });
        urlHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AddressItem item = items.get(urlHolder.getAdapterPosition());
                dialog.liveNameInput.setText(item.getLiveUrlName());
                dialog.liveUrlInput.setText(item.getLiveUrl());
                editing = true;
                selectedItem = item;
                // Set when the long press happens: true when the edited list is the one now in
                // use, by the same url comparison as the check mark.
                playing = item.getLiveUrl().equals(Hawk.get("live_url", ""));
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public class UrlViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public UrlViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTrack);
        }
    }

    public interface OnSelectListener {
    }
}
