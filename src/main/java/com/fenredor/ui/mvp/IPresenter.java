package com.fenredor.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 *公共接口
 */

public interface IPresenter<V extends IBaseView> {
    /**
     * 当在创建Activity时被调用
     */
    void onMvpAttachView(V view, Bundle savedInstanceState);

    /**
     * 当在Activity OnStart中被调用 申请数据之类的操作
     */
    void onMvpStart();

    /**
     * 将在Activity OnResume中被调用
     */
    void onMvpResume();

    /**
     * 将在Activity OnPause中被调用
     */
    void onMvpPause();

    /**
     * 将在Activity OnStop中被调用
     */
    void onMvpStop();

    /**
     * 在Activity保存放弃放弃数据遭调用 保存对象的内容
     */
    void onMvpSaveInstanceState(Bundle outState);

    /**
     * 将在Activity OnDestroy中被调用
     */
    void onMvpDetachView(boolean retainInstance);

    /**
     * 将在Activity OnDestroy被调用
     */
    void onMvpDestroy();

    /**
     * 将在Activity onActivityResult中被调用
     */
    void onMvpActvityResult(int requestcode, int resultcode, Intent data);
}
