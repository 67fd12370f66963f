/*
 * Declares an empty public class with no fields or methods.
 */
package com.calvovo.smarttool.utils;

public class EmptyHolder {
}
