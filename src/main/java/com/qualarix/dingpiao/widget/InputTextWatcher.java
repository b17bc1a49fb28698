/*
 * Implements the two TextWatcher callbacks other than afterTextChanged as no-ops, leaving
 * afterTextChanged abstract for subclasses.
 */
package com.qualarix.dingpiao.widget;

import android.text.TextWatcher;

/**
 * 输入监听，子类只需实现 afterTextChanged
 */
public abstract class InputTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
