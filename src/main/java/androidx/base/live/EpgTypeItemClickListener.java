package androidx.base.live;

import android.annotation.SuppressLint;
import android.view.View;

import com.orhanobut.hawk.Hawk;

/** A click on an EPG address makes it the one in use and reloads the programme guide from it. */
public class EpgTypeItemClickListener implements View.OnClickListener {
    public EpgTypeAdapter adapter;
    public int position;

    public EpgTypeItemClickListener(EpgTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        Hawk.put("epgtype_select", position);
        Hawk.put("EpgfirstSelected", position);
        adapter.notifyDataSetChanged();
        adapter.activity.reloadEpg();
    }
}
