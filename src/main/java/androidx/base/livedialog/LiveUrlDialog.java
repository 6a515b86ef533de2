/*
 * Dialog for editing a list of live-source addresses persisted with Hawk under "live_url_list".
 * The constructor loads that list into a LiveUrlAdapter, wires the storage-permission, save and
 * clear buttons, and shows a QR code of the AddressManager address for remote input. It also
 * registers on EventBus: a RefreshEvent of type 1 fills the name field and type 2 fills the URL
 * field. Saving adds an item, or replaces the adapter's selectedItem while adapter.editing is
 * true, and the whole list is written back after each change. dismiss unregisters from EventBus.
 */
package androidx.base.livedialog;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.tvbox.osc.bean.AddressItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.player.qianx.R;

import androidx.base.decoration.SpaceItemDecoration;
import androidx.base.event.RefreshEvent;
import androidx.base.epg.QrCodeUtils;
import androidx.base.epg.ToastUtils;
import androidx.base.server.AddressManager;
import androidx.base.live.LiveUrlAdapter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveUrlDialog extends BaseDialog {
    public ImageView qrCodeView;
    public TextView addressText;
    public LivePlayActivity activity;
    public EditText liveNameInput;
    public EditText liveUrlInput;
    public CustomRecyclerView urlGridView;
    public LiveUrlAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every add or set here must be followed
     * by a notify call to keep the grid in step.
     */
    public ArrayList<AddressItem> addressList;

    public LiveUrlDialog(LivePlayActivity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_url_edit);
        setCanceledOnTouchOutside(true);
        TextView title = findViewById(R.id.title);
        title.setText("列表订阅");
        qrCodeView = findViewById(R.id.ivQRCode);
        addressText = findViewById(R.id.tvAddress);
        liveNameInput = findViewById(R.id.input_liveName);
        liveUrlInput = findViewById(R.id.input_live);
        urlGridView = findViewById(R.id.mLiveUrlGridView);
        ImageView clear = this.findViewById(R.id.urlClearButton);
        // The clear button takes initial focus when the dialog opens.
        clear.requestFocus();
        TextView ok = this.findViewById(R.id.okButton);
        final TextView storage = this.findViewById(R.id.storagePermission);
        // Falls back to an empty list when nothing has been stored yet.
        this.addressList = Hawk.get("live_url_list", new ArrayList<>());
        urlGridView.addItemDecoration(new SpaceItemDecoration(1, 6));
        adapter = new LiveUrlAdapter(activity, this, addressList);
        urlGridView.setAdapter(adapter);
        adapter.setOnSelectListener(new LiveUrlAdapter.OnSelectListener() {});
        storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 permissions are granted at install time, so the final branch
                // reports them as granted without checking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    boolean hasPermission = true;
                    for (String str : permissions) {
                        // Any result other than granted on either permission marks the pair as
                        // missing.
                        if (activity.checkCallingOrSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                            hasPermission = false;
                        }
                    }
                    if (!hasPermission) {
                        // Request code 7 is used. The error toast appears at once, without waiting
                        // for the user's answer.
                        activity.requestPermissions(permissions, 7);
                        ToastUtils.showToast("获取存储权限失败,请在系统设置中开启", ToastUtils.TYPE_ERROR);
                        return;
                    }
                    ToastUtils.showToast("已获得存储权限", ToastUtils.TYPE_HINT);
                    return;
                }
                ToastUtils.showToast("已获得存储权限", ToastUtils.TYPE_HINT);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed. An empty URL stops the save, and an empty name is later
                // replaced by the URL.
                String liveName = liveNameInput.getText().toString().trim();
                String liveUrl = liveUrlInput.getText().toString().trim();
                AddressItem addressItem = new AddressItem();
                if (TextUtils.isEmpty(liveUrl)) {
                    ToastUtils.showToast("请输入地址后保存", ToastUtils.TYPE_HINT);
                    return;
                }
                boolean isAdd = true;
                for (AddressItem item : addressList) {
                    if (!adapter.editing) {
                        if (item.getLiveUrlName().equals(liveName) || item.getLiveUrl().equals(liveUrl)) {
                            ToastUtils.showToast("名称或地址已在列表中", ToastUtils.TYPE_HINT);
                            isAdd = false;
                        }
                    }
                }
                if (isAdd) {
                    if(adapter.editing){
                        // As in addAddress, a blank name falls back to the URL itself.
                        if("".equals(liveName)){
                            liveName = liveUrl;
                        }
                        addressItem.setLiveUrl(liveUrl);
                        addressItem.setLiveUrlName(liveName);
                        // If the selected item is no longer in the list, the edit turns into an
                        // add, and the toast reports it as added.
                        int i = addressList.indexOf(adapter.selectedItem);
                        if(i != -1){
                            // Replaced in place, so the item keeps its grid position.
                            addressList.set(i, addressItem);
                            adapter.notifyItemChanged(i);
                            adapter.editing = false;
                            Hawk.put("live_url_list", addressList);
                           
                        // 修改的是当前正在使用的地址时重新加载
                                if(adapter.playing){
                                // The raw URL is stored as the current source, then wrapped in a
                                // local proxy URL. It is Base64-encoded from UTF-8 with NO_WRAP
                                // and URL_SAFE, so the query has no line breaks and uses '-' and
                                // '_' instead of '+' and '/'.
                                Hawk.put("live_url", liveUrl);
                                try {
                                    liveUrl = "http://127.0.0.1:9978/proxy?do=live&type=txt&ext=" + Base64.encodeToString(liveUrl.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
                                    activity.loadLiveUrl(liveUrl);
                                } catch (Throwable th) {
                                    // A failure here is only logged; the edited list was already
                                    // saved above.
                                    th.printStackTrace();
                                }
                            }
                            } else{
                            addAddress(liveName, liveUrl, addressItem);
                        }
                        // Type 0 selects the success style in ToastUtils.
                        ToastUtils.showToast(i != -1 ? "修改成功" : "已添加", 0);
                    } else {
                        addAddress(liveName, liveUrl, addressItem);
                        ToastUtils.showToast("已添加", 0);
                    }
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveNameInput.setText("");
                liveUrlInput.setText("");
                adapter.editing = false;
            }
        });
        // The QR code is drawn at 300 by 300 in AutoSize mm units, converted to pixels for this
        // context.
        String address = AddressManager.getInstance().getAddress(false);
        addressText.setText(String.format("扫码远程输入\n%s", address));
        qrCodeView.setImageBitmap(QrCodeUtils.createQrCode(address, AutoSizeUtils.mm2px(this.getContext(), 300),
                AutoSizeUtils.mm2px(this.getContext(), 300)));
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Appends a new item, with a blank name replaced by the URL. It notifies the adapter at the
     * item's index, leaves editing mode, saves the list and scrolls the grid to the new entry.
     */
    public void addAddress(String liveName, String liveUrl, AddressItem addressItem){
        liveName = "".equals(liveName) ? liveUrl : liveName;
        addressItem.setLiveUrl(liveUrl);
        addressItem.setLiveUrlName(liveName);
        addressList.add(addressItem);
        adapter.notifyItemInserted(addressList.indexOf(addressItem));
        adapter.notifyItemChanged(addressList.indexOf(addressItem));
        adapter.editing = false;
        // The full list is rewritten on every change, so the stored copy always matches what the
        // grid shows.
        Hawk.put("live_url_list", addressList);
        urlGridView.scrollToPosition(addressList.indexOf(addressItem));
    }

    @Override
    public void dismiss() {
        // Unregistering first stops RefreshEvents from reaching this dialog once it is closed.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * Delivered on the main thread, so setText is called safely on UI views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(final RefreshEvent event) {
        // The event data is cast to String. Types other than 1 and 2 are ignored.
        if (event.type == 1) {
            liveNameInput.setText((String) event.data);
        }
        if (event.type == 2) {
            liveUrlInput.setText((String) event.data);
        }
    }
}
