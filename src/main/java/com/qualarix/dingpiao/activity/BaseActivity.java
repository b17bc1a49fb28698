/*
 * Gives its subclasses a fixed startup order and shared helpers: onCreate fetches the
 * application's request queue, inflates the layout from getLayoutId, then calls initViews,
 * initListeners and initData in that order. Subclasses also share one lazily built loading dialog
 * and an empty click handler they can override.
 */
package com.qualarix.dingpiao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.volley.RequestQueue;
import com.qualarix.dingpiao.BaseApplication;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.base.ActivityInitializer;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有页面的基类：加载布局，依次初始化控件、监听器和数据
 */
public abstract class BaseActivity extends AppCompatActivity implements ActivityInitializer, View.OnClickListener {

    protected RequestQueue requestQueue;
    public EventBus eventBus = EventBus.getDefault();
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = ((BaseApplication) getApplication()).getRequestQueue();
        // The layout must be set before initViews so its findViewById calls find views, and
        // requestQueue is assigned earlier so initData can already send requests.
        setContentView(getLayoutId());
        initViews();
        initListeners();
        initData();
    }

    /** 页面的布局 */
    public abstract int getLayoutId();

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
