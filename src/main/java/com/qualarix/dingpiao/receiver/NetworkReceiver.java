/*
 * Shows a network_unabled toast whenever a broadcast arrives while ConnectivityUtil finds no
 * connected network, and stays silent while connected.
 */
package com.qualarix.dingpiao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.utils.ConnectivityUtil;
import com.qualarix.dingpiao.widget.ToastUtil;

/**
 * 网络变化的广播接收器，网络断开时提示用户
 */
public class NetworkReceiver extends BroadcastReceiver {

    private final Context context;

    public NetworkReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // Checks with the context given at construction; the context delivered with the broadcast
        // is not used.
        if (!ConnectivityUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, R.string.network_unabled);
        }
    }
}
