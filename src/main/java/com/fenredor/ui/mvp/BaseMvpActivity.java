/*
 * Activity base for the model-view-presenter pattern: a subclass supplies an optional presenter,
 * and each lifecycle callback, saved state and activity result is passed on to it after the
 * platform's own handling. The activity itself acts as the IBaseView, showing and hiding a loading
 * dialog through LoadingUtils. A null presenter is allowed, and every forwarding step is then
 * skipped.
 */
package com.fenredor.ui.mvp;

import android.content.Intent;
import android.os.Bundle;

import com.fenredor.ui.utils.LoadingUtils;

/**
 * Model view presenter activity supoort mvp patten
 *
 */
public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity implements IBaseView {
    protected P mPresenter;
    private LoadingUtils mLoadingUtils;

    /**
     * 创建一个P层的实例
     *
     * @return P层实例, 可为 null
     */
    protected abstract P createPresenter();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The presenter is created before super.onCreate because BaseActivity.onCreate runs
        // initViews and initDatas, which may use mPresenter; the view is attached to it only
        // afterwards.
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
        mLoadingUtils = new LoadingUtils(this);
        if (mPresenter != null) {
            mPresenter.onMvpAttachView(this, savedInstanceState);
        }
    }

    protected abstract void changeDialogSize();

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onMvpStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onMvpResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onMvpPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onMvpStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onMvpSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onMvpActvityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter is detached with retainInstance false before it is destroyed.
            mPresenter.onMvpDetachView(false);
            mPresenter.onMvpDestroy();
        }
        mLoadingUtils = null;
    }

    /**
     * 通过 key 获取对应的参数
     */
    protected String getBundle(String key) {
        // With no extras at all an empty string is returned; with extras that lack the key,
        // Bundle.getString gives null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString(key);
        } else {
            return "";
        }
    }


    @Override
    public void showLoading() {
        mLoadingUtils.showLoading();
    }

    @Override
    public void hideLoading() {
        // The helper is rebuilt if onDestroy cleared it, so a late hide call still has a dialog to
        // dismiss.
        if (mLoadingUtils == null) {
            mLoadingUtils = new LoadingUtils(this);
        }
        mLoadingUtils.dismiss();
    }
}
