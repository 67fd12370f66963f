/*
 * Declares the callbacks between the main screen and its presenter: a completion hook and
 * push-result delivery to the view.
 */
package com.calvovo.smarttool.ui.main;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.PushBean;

public interface MainContract {
    interface Callback{
        void onComplete();
    }
    interface MainView extends MvpView{
        void onPushResult(BaseNewResult<PushBean> result);
    }
}
