/*
 * Lists render modes as rows and checkmarks, in the activity's theme color, the row whose index
 * matches "play_render" in Hawk. Clicking a row stores its index there, marks it as selected,
 * calls the listener and rebinds all rows. The row index is stored directly as the mode value, so
 * the order of the items decides which value each row writes.
 */
package androidx.base.live;

import android.annotation.SuppressLint;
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

public class RenderAdapter extends RecyclerView.Adapter {
    public ArrayList<String> items;
    public OnRenderSelectListener listener;
    public int noSelection = -1;
    /**
     * Last clicked row, shown with the selected background; -1 until a click.
     */
    public int selectedIndex = -1;
    public LivePlayActivity activity;

    public RenderAdapter(ArrayList<String> items, LivePlayActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvTrack);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_track, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ItemHolder itemHolder = (ItemHolder)holder;
        String item = items.get(position);
        itemHolder.textView.setText(item);
        itemHolder.textView.setTextColor(Color.WHITE);
        // With nothing stored the default 0 checks the first row.
        int mode = Hawk.get("play_render", 0);
        if (mode == position) {
            itemHolder.textView.setText("√ " + item );
            itemHolder.textView.setTextColor(activity.getThemeColor());
            // Written on each bind of the checked row, so it holds the index that was checked when
            // that row was last drawn.
            Hawk.put("RenderfirstSelected", position);
        } else {
            itemHolder.textView.setText(item);
            itemHolder.textView.setTextColor(Color.WHITE);
        }
        // Comes after the mode check, so a clicked row keeps its checkmark but its text turns back
        // to white.
        if(selectedIndex == position){
            itemHolder.textView.setTextColor(Color.WHITE);
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_selected);
        } else {
            itemHolder.itemView.setBackgroundResource(R.drawable.shape_recycleview_item_no_selected);
        }
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex=position;
                Hawk.put("play_render", position);
                if (listener != null) listener.onSelected(position);
                // No payload-aware bind is overridden here, so every row rebinds fully; clicking
                // row 1 while 0 was stored moves the checkmark to row 1 and highlights it.
                notifyItemRangeChanged(0, items.size(),"updateSelection");
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnSelectListener(OnRenderSelectListener listener) {
        this.listener = listener;
    }

    public interface OnRenderSelectListener {
        void onSelected(int item);
    }
}
