package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.base.livedialog.PermissionDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The launcher: asks for the storage permissions when they are missing, then opens the player.
 */
public class LoginActivity extends Activity {
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public boolean opened;
    public PermissionDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String permission : STORAGE_PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionDialog = new PermissionDialog(this);
                permissionDialog.setOnDismissListener(d -> openLivePlay());
                permissionDialog.show();
                return;
            }
        }
        openLivePlay();
    }

    public void requestStoragePermission() {
        requestPermissions(STORAGE_PERMISSIONS, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        openLivePlay();
    }

    public void openLivePlay() {
        if (opened) {
            return;
        }
        opened = true;
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        startActivity(new Intent(this, LivePlayActivity.class));
        finish();
    }

    /**
     * Loads a picture from a file path or an http(s) url off the main thread and sets it on the
     * view; the view is hidden when nothing can be loaded. A placeholder given as a drawable id
     * shows meanwhile, and fade lets the picture fade in.
     */
    public static void loadImage(final String fileOrUrl, final ImageView view, Object placeholder, final boolean fade) {
        if (placeholder instanceof Integer) {
            view.setImageResource((Integer) placeholder);
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                if (fileOrUrl.startsWith("http://") || fileOrUrl.startsWith("https://")) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(fileOrUrl).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(fileOrUrl.replaceFirst("^file://", ""));
                }
            } catch (Exception ignored) {
                // an unreadable picture leaves the view hidden
            }
            final Bitmap result = bitmap;
            view.post(() -> {
                if (result == null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                view.setImageBitmap(result);
                view.setVisibility(View.VISIBLE);
                if (fade) {
                    view.setAlpha(0f);
                    view.animate().alpha(1f).setDuration(300).start();
                }
            });
        }).start();
    }
}
