/*
 * Process-wide mutable static values, all starting at zero, shared without locking.
 */
package com.calvovo.smarttool.model;

public class WeacStatus {
    public static int sActivityNumber = 0;
    public static int sStrikerLevel = 0;
    public static long sLastStartTime = 0;
}
