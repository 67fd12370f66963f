// Plain stand-in for the Baidu map SDK's OverlayOptions (a host SDK that is not rebuilt here):
// what BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
