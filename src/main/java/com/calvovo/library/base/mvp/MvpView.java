/*
 * Contract for MVP views, letting a presenter show and hide a loading indicator.
 */
package com.calvovo.library.base.mvp;

/**
 * View(activity ,fragment ,dialog)接口的父类
 */

public interface MvpView {

    public void showLoading();
    public void hideLoading();


}
