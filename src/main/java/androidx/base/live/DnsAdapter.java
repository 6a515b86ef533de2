/*
 * Lists DNS choices as text rows and marks the stored choice. The index saved under "doh_url" gets
 * a check mark and the theme colour, and binding that row also copies the index to
 * "DnsfirstSelected" and to selectedPosition. Separately, the row at selectedIndex gets the
 * selected background, and each row gets its own DnsItemClickListener carrying its position.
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
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import java.util.ArrayList;

public class DnsAdapter extends RecyclerView.Adapter {

    public int lastIndex = -1; // 这个变量记录了上一次用户点击的项
    public int selectedIndex = -1; // 这个变量记录了当前用户选定的项
    /**
     * Can be null; getItemCount then reports zero rows.
     */
    public ArrayList<String> items = null;

    public Context context;
    public LivePlayActivity activity;
    /**
     * Set only when the stored row is bound, so it stays 0 until then.
     */
    public int selectedPosition;

    public void setOnSelectListener(DnsSelectListener listener) {
        this.listener = listener;
    }

    public DnsSelectListener listener;

    public DnsAdapter(Context context, ArrayList<String> items, LivePlayActivity activity) {
        this.items = items;
        this.context = context;
        this.activity = activity;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        DnsViewHolder itemHolder = (DnsViewHolder) holder;
        String item = items.get(position);
        itemHolder.title.setText(item);
        // Read on every bind, so a new stored index shows once rows are rebound. Example: stored
        // index 2 makes row 2 read "√ " plus its name in the theme colour.
        int dnsFirstSelect = Hawk.get("doh_url", 0);

        if (dnsFirstSelect == position) {
            itemHolder.title.setText("√ " + item);
            itemHolder.title.setTextColor(activity.getThemeColor());
            // Written from inside bind, so it happens each time the stored row is bound.
            Hawk.put("DnsfirstSelected", position);
            selectedPosition = position;
        } else {
            itemHolder.title.setText(item);
            itemHolder.title.setTextColor(Color.WHITE);
        }

        // Runs after the check-mark block, so a row that is both stored and selected ends with
        // white text on the selected background.
        if (selectedIndex == position) {
            holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_selected);
            itemHolder.title.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_no_selected);
        }

        // A new listener is made per bind with the bound position.
        holder.itemView.setOnClickListener(new DnsItemClickListener(this, position));
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(context).inflate(R.layout.item_track, parent, false);
        return new DnsViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class DnsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public DnsViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTrack);
        }
    }

    public interface DnsSelectListener {

    }

}
