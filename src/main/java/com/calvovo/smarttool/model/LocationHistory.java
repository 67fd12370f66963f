/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.calvovo.smarttool.model;

public class LocationHistory {
}
