/*
 * Builds the request that syncs local schedule changes to the server. The added, updated and
 * deleted ScheduleBean lists go into one JSON body under the UploadLocalCalendarEventsNew API
 * number. The login network client returns an observable of the resulting SyncId.
 */
package com.calvovo.smarttool.utils;

import com.calvovo.library.net.ApiObservable;
import com.calvovo.library.util.JsonUtils;
import com.calvovo.smarttool.SmartToolApplication;
import com.calvovo.smarttool.api2.ApiCode;
import com.calvovo.smarttool.api2.RequestParams;
import com.calvovo.smarttool.model.BaseResult;
import com.calvovo.smarttool.model.ScheduleBean;
import com.calvovo.smarttool.model.SyncId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;

public class ScheduleSyncRequest {
    public static ApiObservable<BaseResult<SyncId>> uploadChanges(List<ScheduleBean> addlist, List<ScheduleBean> updatelist, List<ScheduleBean> deletelist) {
        return buildUploadRequest(addlist, updatelist, deletelist);
    }

    /**
     * 同步删除
     *
     * @param deleteList
     * @return
     */
    public static ApiObservable<BaseResult<SyncId>> uploadDeletes(List<ScheduleBean> deleteList) {
        ArrayList<ScheduleBean> addlist = new ArrayList<>();
        ArrayList<ScheduleBean> updatelist = new ArrayList<>();
        ArrayList<ScheduleBean> deletelist = new ArrayList<>();
        // An empty delete list yields an empty observable, so no request is sent and subscribers
        // see only completion.
        if (deleteList.size() == 0) {
            return new ApiObservable<>(Observable.empty());
        } else {
            // The add and update lists are sent empty, so the body never has a day key.
            return buildUploadRequest(addlist, updatelist, deleteList);
        }
    }

    private static ApiObservable<BaseResult<SyncId>> buildUploadRequest(List<ScheduleBean> addlist, List<ScheduleBean> updatelist, List<ScheduleBean> deletelist) {
        // The three list keys are always present, even when their lists are empty. day is added
        // only when updatelist has a non-null first item, formatted as yyyy-MM-dd.
        Map data = new HashMap();
        data.put("addlist", addlist);
        data.put("updatelist", updatelist);
        data.put("deletelist", deletelist);
        // 此请求的day参数，只用updatelist[0]里的todotime来计算
        if (updatelist != null && updatelist.size() > 0 && updatelist.get(0) != null)
            data.put("day", new DateTime(updatelist.get(0).getTodotime()).toString("yyyy-MM-dd"));

        String bodyParams = JsonUtils.getInstance().getSerializer().toJson(data);
        Map<String, String> params = RequestParams.buildParams(
                ApiCode.UploadLocalCalendarEventsNew.getNo(),
                bodyParams,
                null, null
        );

        return SmartToolApplication.getLoginNetClient().fetchSyncId(params);
    }
}
