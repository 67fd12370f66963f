/*
 * Declares the contract for the record screen: Presenter lists four load requests, and View2 lists
 * four callbacks, one for each request, through which the presenter hands each successful server
 * result back to the view.
 */
package com.calvovo.smarttool.ui.miniprogram.record;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.library.net.models.BaseResultList;
import com.calvovo.library.net.models.ResultList;
import com.calvovo.library.practicalrecyclerview.PracticalRecyclerView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.RecordBean;
import com.calvovo.smarttool.model.RecordOutBean;
import com.necer.ncalendar.model.festival.FestivalBean;

import java.util.List;

public interface RecordContract {
    interface View2 extends MvpView {
        void showDaySummaryList(BaseNewResult<BaseResultList<String, RecordBean>> result);

        void showMonthSummary(BaseNewResult<RecordOutBean> result);

        void showDaySearchResult(BaseNewResult<List<RecordBean>> result);

        void showFestivals(BaseNewResult<FestivalBean> result);
    }


    interface Presenter  {

        /**
         * resultList is the last page received, or null to request the first page.
         */
        void loadRecordList(ResultList<RecordBean> resultList, PracticalRecyclerView recyclerView);

        void loadRecordsByMonth(String month);

        //获取节假日
        void loadFestivalsByMonth(String month);

        /**
         * The argument is sent to the server under the key day.
         */
        void loadDaySearch(String month);

    }
}
