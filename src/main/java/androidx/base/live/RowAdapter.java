package androidx.base.live;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.epg.UiDimens;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.qianx.R;

/**
 * A list of the channel popup's guide or of the settings panel: rows of the common height whose
 * click hands the row's position (its tag, set when bound) to one listener.
 */
public abstract class RowAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    public LivePlayActivity activity;
    public OnItemClickListener listener;

    public RowAdapter(LivePlayActivity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Inflates a row with the height of the popup's and panel's rows. */
    public View inflateRow(int layout, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(layout, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = UiDimens.itemHeight;
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick((int) v.getTag());
        }
    }

    /** A settings row: one name in the panel's text size. */
    public static class NameHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public NameHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvSettingName);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiDimens.textSize);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
