/*
 * Pairs presenter operations (list, add and delete schedule types, load colours) with the view
 * callbacks that each one reports to on success. The gotoEdit flag passed to loadColors comes back
 * unchanged in onColorsLoaded.
 */
package com.calvovo.smarttool.ui.schedule.add;

import com.calvovo.library.base.mvp.MvpView;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.ColorModel;
import com.calvovo.smarttool.model.ScheduleTypeBean;

import java.util.Map;

public interface ScheduleTypeContract {
    interface Presenter {
        void loadScheduleTypes();

        void deleteType(String id);

        /**
         * The presenter sends these three values to the server as color, tagname and id, in that
         * order.
         */
        void addType(String type, String name, String bcode);

        void loadColors(boolean gotoEdit);

        void deleteFirstType(String id);
    }

    interface View2 extends MvpView {
        void onScheduleTypesLoaded(BaseResult<ScheduleTypeBean> responseType);

        void onColorsLoaded(BaseResult<ColorModel> response, boolean gotoEdit);

        void onTypeDeleted(BaseResult<Map<String, String>> response);

        void onTypeDeleteFirst(BaseResult<Map<String, String>> response);

        void onTypeAdded(BaseResult<Map<String, String>> response);
    }
}
