/*
 * Four sides of a highlighted region against which tips are placed.
 */
package com.calvovo.smarttool.widght.highlight;

public enum Direction {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
