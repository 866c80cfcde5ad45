/*
 * Base activity that registers each new instance with SGAcManager, then calls the subclass hooks
 * initViews and initDatas.
 */
package com.fenredor.ui.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.fenredor.ui.utils.SGAcManager;

/*
 *Activity 父类
 */

public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SGAcManager.getInstance().addActivity(this);
        // initViews runs first so initDatas can fill controls it has set up.
        initViews();
        initDatas();
    }

    protected void openActivity(String name) {

    }

    /**
     * 初始化视图控件 用来设置各种控件
     */
    protected abstract void initViews();

    /**
     * 初始化数据 用来填充控件设置数据
     */
    protected abstract void initDatas();
}
