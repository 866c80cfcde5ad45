/*
 * Calls a presenter makes on its view: errors and loading state.
 */
package com.fenredor.ui.mvp;

public interface IBaseView {
    void showErrMsgByCode(int msg);

    void showErrMsg(String msg);

    void showLoading();

    void hideLoading();
}
