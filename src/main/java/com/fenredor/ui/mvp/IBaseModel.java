package com.fenredor.ui.mvp;

/**
 *Model的公共接口
 */

public interface IBaseModel {
    /**
     * 中断网络请求
     */
    void onInterrupNet();
}
