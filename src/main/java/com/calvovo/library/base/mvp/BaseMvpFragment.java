/*
 * Fragment counterpart of the MVP base. The presenter is created in onCreate after the superclass
 * setup and detached in onDestroy, and showLoading and hideLoading forward to the base loading
 * dialog.
 */
package com.calvovo.library.base.mvp;

import android.os.Bundle;
import android.view.View;

import com.calvovo.library.base.BaseTitleFragment;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseTitleFragment {
    protected T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    public T getPresenter() {
        return presenter;
    }

    public void showLoading(){
        showLoadingDialog();
    }
    public void hideLoading(){
        hideLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    public <V extends View> V findView(int id){
        // The cast is unchecked against the caller's target type. A mismatch fails with
        // ClassCastException where the result is assigned.
        return (V) view.findViewById(id);
    }


    public abstract T createPresenter();


}
