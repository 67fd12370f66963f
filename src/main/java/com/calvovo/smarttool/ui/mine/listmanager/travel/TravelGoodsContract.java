/*
 * Pairs presenter requests with screen callbacks for the travel goods screen. On a successful
 * response, loadTravelTypes ends in showTravelTypes, loadCurrentGoods in showCurrentGoods,
 * addGoods in showAddedGoods and saveTravel in showSaveResult. The view also carries the loading
 * indicators that the presenter toggles.
 */
package com.calvovo.smarttool.ui.mine.listmanager.travel;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseNewResult;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.GoodsBean;
import com.calvovo.smarttool.model.OptionMenuBean;
import com.calvovo.smarttool.model.TravelNoticeTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TravelGoodsContract {

    interface TravelGoodsView extends MvpView {
        void showTravelTypes(BaseNewResult<List<OptionMenuBean>> result);

        void showCurrentGoods(BaseResult<List<GoodsBean>> response);

        void showAddedGoods(BaseResult<GoodsBean> goodsResult);

        void showSaveResult(BaseResult<Map<String, String>> result);

    }


    interface TravelGoodsPresenterActions {
        void loadTravelTypes();

        void loadCurrentGoods();

        void addGoods(String tagName);

        void saveTravel(String id, String title, String traveltype, String todoTime, ArrayList<GoodsBean> list, ArrayList<TravelNoticeTime> noticeTimes);
    }

}
