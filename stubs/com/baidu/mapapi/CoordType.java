// Plain stand-in for the Baidu map SDK's CoordType (a host SDK that is not rebuilt here).
package com.baidu.mapapi;

public enum CoordType { BD09LL, GCJ02 }
