/*
 * Declares scale operations as RxJava Observables, so callers choose the threads and the
 * subscriber. The six write operations (enable, disable, reset, delete, update, add) each come as
 * a pair: one takes only the scale data, and a Remote form also receives an ApiSubscriber. The
 * fetch methods take no arguments and emit ScheduleScaleData, while sync and refresh emit untyped
 * Objects.
 */
package com.calvovo.smarttool.data.scale;

import com.calvovo.library.net.subscriber.ApiSubscriber;
import com.calvovo.smarttool.model.ScheduleScaleData;

import rx.Observable;

public interface ScaleRepository {
    Observable<Object>syncScales();
    Observable<Object>refreshScales();
    Observable<ScheduleScaleData>fetchCurrentScale();
    Observable<ScheduleScaleData>fetchScaleList();
    Observable<ScheduleScaleData>fetchScaleSettings();
    /**
     * The only member that returns nothing instead of an Observable.
     */
    void clearLocalScales();
    Observable<Object> enableScale(ScheduleScaleData scaleData);
    /**
     * Remote forms take an ApiSubscriber as an argument and still return an Observable, so each
     * implementation decides which of the two carries the result.
     */
    Observable<Object> enableScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    Observable<ScheduleScaleData>fetchScaleHistory();
    Observable<Object> disableScale(ScheduleScaleData scaleData);
    Observable<Object> disableScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    Observable<ScheduleScaleData>fetchScaleDetail();
    Observable<ScheduleScaleData>fetchScaleData();
    Observable<Object> resetScale(ScheduleScaleData scaleData);
    Observable<Object> resetScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    Observable<Object> deleteScale(ScheduleScaleData scaleData);
    Observable<Object> deleteScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    Observable<Object> updateScale(ScheduleScaleData scaleData);
    Observable<Object> updateScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
    Observable<Object> addScale(ScheduleScaleData scaleData);
    Observable<Object> addScaleRemote(ApiSubscriber apiSubscriber,ScheduleScaleData scaleData);
}
