package com.calvovo.smarttool.api;

/**
 * 日程，记事，待办，等的一些网络请求
 */
public interface ApiContracts {

    interface Listener {
    }

    interface Callback{

    }

    interface ScheduleApi{
    }
}
