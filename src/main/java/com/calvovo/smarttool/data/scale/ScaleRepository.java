package com.calvovo.smarttool.data.scale;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.model.ScheduleScaleData;

import rx.d_2;

/**
 * Each mutating operation has a plain form taking only the scale data. It also has a Remote form
 * that takes an ApiSubscriber as well. The fetch methods take no arguments.
 */
public interface ScaleRepository {
    d_2<Object>syncScales();
    d_2<Object>refreshScales();
    d_2<ScheduleScaleData>fetchCurrentScale();
    d_2<ScheduleScaleData>fetchScaleList();
    d_2<ScheduleScaleData>fetchScaleSettings();
    /**
     * The only member that returns nothing instead of a d_2.
     */
    void clearLocalScales();
    d_2<Object> enableScale(ScheduleScaleData scaleData);
    d_2<Object> enableScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    d_2<ScheduleScaleData>fetchScaleHistory();
    d_2<Object> disableScale(ScheduleScaleData scaleData);
    d_2<Object> disableScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    d_2<ScheduleScaleData>fetchScaleDetail();
    d_2<ScheduleScaleData>fetchScaleData();
    d_2<Object> resetScale(ScheduleScaleData scaleData);
    d_2<Object> resetScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    d_2<Object> deleteScale(ScheduleScaleData scaleData);
    d_2<Object> deleteScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    d_2<Object> updateScale(ScheduleScaleData scaleData);
    d_2<Object> updateScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    d_2<Object> addScale(ScheduleScaleData scaleData);
    d_2<Object> addScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
}
