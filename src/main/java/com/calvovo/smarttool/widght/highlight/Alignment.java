/*
 * Says which edge a hint image aligns to along the side of the region it sits next to.
 */
package com.calvovo.smarttool.widght.highlight;

/**
 * 用于提示信息的对齐方式
 */
public enum Alignment {
    START, END, CENTER
}
