// Plain stand-in for the Baidu map SDK's BitmapDescriptor (a host SDK that is not rebuilt here):
// names the image of a marker or line (a resource id or an asset); nothing is drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;
    final String assetName;

    BitmapDescriptor(int resourceId, String assetName) {
        this.resourceId = resourceId;
        this.assetName = assetName;
    }
}
