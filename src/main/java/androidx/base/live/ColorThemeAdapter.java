/*
 * Lists theme names as rows and checkmarks, in the activity's theme color, the row whose index is
 * stored under "theme_select" in Hawk. A click stores the clicked index there, marks that row as
 * selected, tells the listener and rebinds every row, so the checkmark and the highlight move
 * together. The row index is stored as the theme value itself, so the order of items decides which
 * value each row writes.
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

public class ColorThemeAdapter extends RecyclerView.Adapter {
    public ArrayList<String> items;
    public OnColorSelectListener listener;
    public int noSelection = -1;
    /**
     * Row the user last clicked, drawn with the selected background; -1 until a click happens in
     * this adapter.
     */
    public int selectedIndex = -1;
    public LivePlayActivity activity;

    public ColorThemeAdapter(ArrayList<String> items, LivePlayActivity activity) {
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
        // With nothing stored the default is 2, so the third row is checked; a list shorter than
        // three rows then shows no checkmark.
        int theme = Hawk.get("theme_select", 2);
        if (theme==position) {
            itemHolder.textView.setText("√ " + item );
            itemHolder.textView.setTextColor(activity.getThemeColor());
            // Rewritten on every bind of the checked row, so it follows the current choice.
            Hawk.put("ThemefirstSelected", position);
        } else {
            itemHolder.textView.setText(item);
            itemHolder.textView.setTextColor(Color.WHITE);
        }
        // Runs after the theme check, so on the clicked row the white text replaces the theme
        // color while the checkmark stays.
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
                Hawk.put("theme_select", position);
                if (listener != null) listener.onSelected(position);
                // The payload variant of onBindViewHolder is not overridden, so each row goes
                // through the full bind again; clicking row 0 when 2 was stored moves the
                // checkmark from row 2 to row 0.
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

    public void setOnSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectListener {
        void onSelected(int item);
    }
}
