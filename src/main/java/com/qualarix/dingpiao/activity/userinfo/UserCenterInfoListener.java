/*
 * Receives the user-centre profile. It stores the UserInfo on the activity and shows the Chinese
 * name in the username view when there is one.
 */
package com.qualarix.dingpiao.activity.userinfo;

import com.android.volley.Response;
import com.qualarix.dingpiao.R;
import com.qualarix.dingpiao.bean.UserInfo;
import com.qualarix.dingpiao.widget.ToastUtil;

class UserCenterInfoListener implements Response.Listener<UserInfo> {
    final UserCenterActivity activity;

    UserCenterInfoListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(UserInfo userInfo) {
        activity.hideLoading();
        if (userInfo != null) {
            try {
                // userInfo is assigned before the name lookup, so the activity keeps the reply
                // even if the lookup below throws.
                activity.userInfo = userInfo;
                activity.userName = userInfo.getData().getUser().getChiName();
                if (activity.userName != null) {
                    activity.usernameView.setText(activity.userName);
                }
            } catch(Exception e){
                ToastUtil.show(activity, R.string.network_unabled);
            }
        }
    }

}
