package androidx.base.live;

import android.annotation.SuppressLint;
import android.view.View;

import com.orhanobut.hawk.Hawk;

/** A click on a DNS choice stores its index (Hawk "doh_url") and moves the check mark to it. */
public class DnsItemClickListener implements View.OnClickListener {
    public DnsAdapter adapter;
    public int position;

    public DnsItemClickListener(DnsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        Hawk.put("doh_url", position);
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
