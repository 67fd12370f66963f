/*
 * Activity base for MVP. The subclass supplies the presenter through createPresenter, which runs
 * before super.onCreate so the field is already set during the title activity's setup. onDestroy
 * detaches the presenter, and the loading methods forward to the base loading dialog.
 */
package com.calvovo.library.base.mvp;

import android.content.Context;
import android.os.Bundle;

import com.calvovo.library.base.BaseTitleActivity;

/**
 * MVP的Activity的父类
 */


public abstract class BaseMvpActivity<P extends BasePresenter >   extends BaseTitleActivity {
    public P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter=createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public P getPresenter() {
        return presenter;
    }

    /**
     * 创建泛型对象
     */

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        // Detached before super.onDestroy. A null presenter from createPresenter would throw here.
        presenter.detachView();
        super.onDestroy();
    }

    public Context getActivityContext(){
        return context;
    }


    public void showLoading(){
        showLoadingDialog();
    }
    public void hideLoading(){
        hideLoadingDialog();
    }
}
