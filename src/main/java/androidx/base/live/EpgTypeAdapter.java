/*
 * Lists EPG type choices as text rows and marks the stored choice. The index kept under
 * "epgtype_select" gets a check mark and the theme colour; binding that row also writes it to
 * "epgtypefirstSelected" and to savedIndex. The row at selectedIndex gets the selected background,
 * and each row gets its own EpgTypeItemClickListener holding this adapter and its position.
 */
package androidx.base.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.livedialog.ChannelCatalog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import java.util.ArrayList;

public class EpgTypeAdapter extends RecyclerView.Adapter {

    public int lastIndex = -1; // 这个变量记录了上一次用户点击的项
    public int selectedIndex = -1; // 这个变量记录了当前用户选定的项
    /**
     * Can be null; getItemCount then reports zero rows.
     */
    public ArrayList<String> items = null;
    public Context context;
    public ChannelCatalog catalog;
    public LivePlayActivity activity;
    /**
     * Read once when the adapter is made, before any row is bound.
     */
    public int savedIndex = Hawk.get("epgtype_select", 0);
    public EpgTypeSelectListener listener;

    public EpgTypeAdapter(Context context, ArrayList<String> items, ChannelCatalog catalog, LivePlayActivity activity) {
        this.context = context;
        this.items = items;
        this.catalog = catalog;
        this.activity = activity;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        EpgTypeViewHolder itemHolder = (EpgTypeViewHolder) holder;
        String item = items.get(position);
        itemHolder.title.setText(item);
        // The stored index is read again on every bind, so a change shows once rows are rebound.
        // Example: a stored 1 puts "√ " before row 1's text.
        int epgTypeFirstSelect = Hawk.get("epgtype_select", 0);
        if (epgTypeFirstSelect == position) {
            itemHolder.title.setText("√ " + item);
            itemHolder.title.setTextColor(activity.getThemeColor());
            // The storage write happens only while the checked row is bound; savedIndex already
            // starts at the stored choice, so the dialog can select it before any bind.
            Hawk.put("epgtypefirstSelected", position);
            savedIndex = position;
        } else {
            itemHolder.title.setText(item);
            itemHolder.title.setTextColor(Color.WHITE);
        }
        // Runs after the check-mark block, so a row that is both checked and selected ends with
        // white text on the selected background.
        if (selectedIndex == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_selected);
            itemHolder.title.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_no_selected);
        }
        // The listener receives this adapter and the bound position.
        holder.itemView.setOnClickListener(new EpgTypeItemClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(context).inflate(R.layout.item_track, parent, false);
        return new EpgTypeViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnSelectListener(EpgTypeSelectListener listener) {
        this.listener = listener;
    }

    public class EpgTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public EpgTypeViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTrack);
        }
    }

    public interface EpgTypeSelectListener {

    }

}
