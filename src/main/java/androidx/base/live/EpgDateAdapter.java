/*
 * Supplies the date rows of the programme guide from a static list. Each row gets week and month
 * texts, and its colours depend on the selection and focus column kept statically in
 * ChannelGroupPopup. Rows are inflated at the common height by RowAdapter. A click reaches
 * RowAdapter's listener through the position stored as the row's tag.
 */
package androidx.base.live;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.base.livedialog.ChannelGroupPopup;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveEpgDate;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The date column of the programme guide (nine days, index 6 = today). The row
 * ChannelGroupPopup.selectedEpgDate gets the highlight background while the date column has focus
 * (ChannelGroupPopup.focusColumn == 2) and theme-coloured text otherwise.
 */
public class EpgDateAdapter extends RowAdapter {

    /**
     * Static, so every instance and whatever code fills it share one list. getItemCount reads it
     * live, so a change shows only after a notify call.
     */
    public static List<LiveEpgDate> dateList = new ArrayList<>();

    public EpgDateAdapter(LivePlayActivity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateViewHolder(inflateRow(R.layout.item_epg_date, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        // The tag is what RowAdapter.onClick hands to the listener. It is reset on every bind
        // because recycled holders move to other positions.
        dateHolder.itemView.setTag(position);
        LiveEpgDate date = dateList.get(position);
        dateHolder.weekView.setText(date.getDatePresented());
        dateHolder.monthView.setText(date.getMonth());
        // Three looks: selected with focus is white text on the highlight; selected without focus
        // is theme-coloured text; any other row is a white week and the month in
        // R.color.color_FFFFFF_80.
        if (position == ChannelGroupPopup.selectedEpgDate && ChannelGroupPopup.focusColumn == 2) {
            dateHolder.weekView.setTextColor(Color.WHITE);
            dateHolder.monthView.setTextColor(Color.WHITE);
            dateHolder.itemView.setBackground(activity.loadDrawable(R.drawable.shape_channel_group_recycleview_item_selected));
        } else {
            if (position == ChannelGroupPopup.selectedEpgDate) {
                dateHolder.weekView.setTextColor(activity.getThemeColor());
                dateHolder.monthView.setTextColor(activity.getThemeColor());
            } else {
                dateHolder.weekView.setTextColor(Color.WHITE);
                dateHolder.monthView.setTextColor(activity.getResources().getColor(R.color.color_FFFFFF_80));
            }
            // Both unfocused cases clear the background, because a recycled holder may still carry
            // the highlight drawable from an earlier row.
            dateHolder.itemView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        dateHolder.itemView.setOnClickListener(this);
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView weekView;
        public TextView monthView;

        public DateViewHolder(View view) {
            super(view);
            weekView = view.findViewById(R.id.tvEpgDateWeek);
            monthView = view.findViewById(R.id.tvEpgDateMonth);
        }
    }
}
