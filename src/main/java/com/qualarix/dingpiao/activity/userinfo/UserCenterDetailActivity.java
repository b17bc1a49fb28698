/*
 * Shows member details passed in by UserCenterActivity. Name, phone, ID type label and ID number
 * arrive as the FLAG_USER_NAME, FLAG_PHONE, FLAG_ID_TYPE and FLAG_ID_NO extras and are copied into
 * text views. It makes no network requests of its own. initData uses the views found in initViews,
 * so those must be set first, and the back button closes the screen.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.activity.BaseActivity;
import com.qualarix.dingpiao.utils.StatusBarUtil;

/**
 * 特惠会员信息
 */
public class UserCenterDetailActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private TextView phoneView;
    private TextView realNameView;
    private TextView idNoView;
    private TextView idTypeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center_detail;
    }

    @Override
    public void initViews() {
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorRedTitleBar));

        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        phoneView = findViewById(R.id.tv_phoneNum);
        realNameView = findViewById(R.id.tv_real_name_value);
        idNoView = findViewById(R.id.tv_idcard);
        idTypeView = findViewById(R.id.tv_id);

    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // Each extra is optional. When an extra is absent, its view keeps the text from the
        // layout.
        String name = intent.getStringExtra("FLAG_USER_NAME");
        if (name != null) {
            realNameView.setText(name);
        }

        String phone = intent.getStringExtra("FLAG_PHONE");
        if (phone != null) {
            phoneView.setText(phone);
        }

        String idType = intent.getStringExtra("FLAG_ID_TYPE");
        if (idType != null) {
            idTypeView.setText(idType);
        }

        String idNo = intent.getStringExtra("FLAG_ID_NO");
        if (idNo != null) {
            idNoView.setText(idNo);
        }

        // 标题
        titleView.setText(R.string.vip_center);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button is the only click handled here, after BaseActivity's onClick runs.
        switch (v.getId()) {
            case R.id.imgbtn_back: {
                finish();
                break;
            }
        }
    }
}
