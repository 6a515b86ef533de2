package androidx.base.live;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.base.livedialog.LiveSettingDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveSettingItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The item column (left) of the settings panel. A selected item is shown with "√ " and the theme
 * colour; the row LiveSettingDialog.selectedItem gets the highlight background while the item
 * column has focus (LiveSettingDialog.focusColumn == 0).
 */
public class LiveSettingItemAdapter extends RowAdapter {

    /** The items shown now (shared by every instance). */
    public static List<LiveSettingItem> itemList = new ArrayList<>();

    public LiveSettingItemAdapter(LivePlayActivity activity) {
        super(activity);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setNewData(List<LiveSettingItem> data) {
        itemList.clear();
        itemList.addAll(data);
        notifyDataSetChanged();
    }

    /** Makes index the highlighted item (LiveSettingDialog.selectedItem) and redraws both rows. */
    public void setSelectedIndex(int index) {
        int old = LiveSettingDialog.selectedItem;
        LiveSettingDialog.selectedItem = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    /** Marks item index as selected or not; exclusive first clears every other item. */
    @SuppressLint("NotifyDataSetChanged")
    public void selectItem(int index, boolean selected, boolean exclusive) {
        if (exclusive) {
            for (LiveSettingItem item : itemList) {
                item.setItemSelected(false);
            }
        }
        itemList.get(index).setItemSelected(selected);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameHolder(inflateRow(R.layout.item_setting, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NameHolder itemHolder = (NameHolder) holder;
        itemHolder.itemView.setTag(position);
        LiveSettingItem item = itemList.get(position);
        if (item.isItemSelected()) {
            itemHolder.nameView.setText("√ " + item.getItemName());
            itemHolder.nameView.setTextColor(activity.getThemeColor());
        } else {
            itemHolder.nameView.setText(item.getItemName());
            itemHolder.nameView.setTextColor(Color.WHITE);
        }
        // The highlighted row keeps its "√ " but shows white text on the highlight background.
        if (LiveSettingDialog.focusColumn == 0 && position == LiveSettingDialog.selectedItem) {
            itemHolder.nameView.setTextColor(Color.WHITE);
            itemHolder.itemView.setBackground(activity.loadDrawable(R.drawable.shape_channel_group_recycleview_item_selected));
        } else {
            itemHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        itemHolder.itemView.setOnClickListener(this);
    }
}
