/*
 * Pairs the view and presenter for completing special to-do items from a push. The presenter sends
 * the finish request and loads the user configuration, and the view gets each result as a
 * BaseNewResult; PushNoticeHandler implements the presenter side.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.SpecialTodoState;

public interface SpecialTodoContract {

    interface SpecialTodoView extends MvpView {
        //显示已完成状态的回调
        void showFinishInfo(BaseNewResult<SpecialTodoState.Finishinfo> finishinfoBaseNewResult);
        //显示首页配置
        void showHomeFinishConfig(BaseNewResult<HomeFinishConfig> homeFinishConfigBaseNewResult);
    }

    /**
     * Implemented by PushNoticeHandler, which reports results through SpecialTodoView.
     */
    interface SpecialTodoPresenter{
        void loadUserConfigure();
        void finishSpecialTodo(PushBean pushBean);
    }
}
