/*
 * Maps the spinner position chosen on the register screen to a certificate-type code and stores it
 * in the activity's identityType field.
 */
package com.qualarix.dingpiao.activity.userinfo;

import android.view.View;
import android.widget.AdapterView;

/**
 * 证件类型选择监听器
 */
class CertificateTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final UserRegisterActivity activity;

    CertificateTypeSelectedListener(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 map in order to the four codes, so position 1 sets "PP"; any other
        // position leaves identityType unchanged.
        switch (position) {
            case 0:
                activity.identityType = "NI";
                break;
            case 1:
                activity.identityType = "PP";
                break;
            case 2:
                activity.identityType = "JG";
                break;
            case 3:
                activity.identityType = "ID";
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
