/*
 * Declares the presenter and view sides of the push-notice list screen. The presenter loads the
 * notice list, completes a single child item or a whole push, and the view receives the list and
 * the home finish configuration wrapped in BaseNewResult.
 */
package com.calvovo.smarttool.ui.schedule.notice;

import com.calvovo.library.base.BaseActivity;
import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.HomeFinishConfig;
import com.calvovo.smarttool.model.PushBean;
import com.calvovo.smarttool.model.PushNoticeChildBean;
import com.calvovo.smarttool.ui.schedule.notice.adapter.NoticeGroupItem;

import java.util.List;

public interface PushNoticeContract {
    /**
     * Calls that the screen makes in response to loading and user actions.
     */
    interface PushNoticePresenter {
        //加载特殊待办Push提醒列表
        void loadPushNotice();

        //特殊待办的完成操作
        void handleChildItem(List<PushNoticeChildBean.ChildBean> mList, PushNoticeChildBean.ChildBean item, PushBean pushBean, int position, NoticeGroupItem group, BaseActivity activity);

        //完成特殊待办
        void finishPushNotice(PushBean pushBean);

    }

    /**
     * Result callbacks; each receives the whole BaseNewResult, so the view checks success itself.
     */
    interface PushNoticeView extends MvpView {
        //显示特殊待办Push提醒列表
        void showPushNotice(BaseNewResult<PushNoticeChildBean> pushNoticeChildBeanBaseNewResult);

        void showHomeFinishConfig(BaseNewResult<HomeFinishConfig> baseNewResult);
    }


}
