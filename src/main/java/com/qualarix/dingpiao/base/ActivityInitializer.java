/*
 * Declares three set-up hooks an activity implements for its views, its listeners and its data.
 */
package com.qualarix.dingpiao.base;

public interface ActivityInitializer {

    /**
     * 初始化所有控件
     */
    void initViews();

    /**
     * 初始化所有监听器
     */
    void initListeners();

    /**
     * 初始化数据
     */
    void initData();
}
