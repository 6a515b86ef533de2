package com.github.tvbox.osc.ui.tv.CustomView;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Vertical linear layout manager of the channel list. */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
