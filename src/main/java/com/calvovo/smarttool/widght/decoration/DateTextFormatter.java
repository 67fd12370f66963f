package com.calvovo.smarttool.widght.decoration;

/**
 * The header text of a list position; positions with the same text form one group. Null means
 * no header.
 */
public interface DateTextFormatter {
    String getHeaderText(int position);
}
