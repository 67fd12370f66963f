// Plain stand-in for the Baidu map SDK's Overlay (a host SDK that is not rebuilt here): something
// added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
