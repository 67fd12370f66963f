// Plain stand-in for the Baidu search SDK's DrivingRoutePlanOption (a host SDK that is not
// rebuilt here).
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    public DrivingRoutePlanOption from(PlanNode from) {
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        return this;
    }
}
