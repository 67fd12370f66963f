// Plain stand-in for the Baidu map SDK's MapViewLayoutParams (a host SDK that is not rebuilt
// here): the size of a view added to a MapView; the MapView lays it out as a FrameLayout does.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode { mapMode, absoluteMode }

    MapViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public static class Builder {
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;

        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder point(Point point) {
            return this;
        }

        public Builder align(int alignX, int alignY) {
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height);
        }
    }
}
