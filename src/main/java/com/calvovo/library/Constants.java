/*
 * Holds shared library settings: a debug flag, a changeable page size and a default code.
 */
package com.calvovo.library;

public class Constants {

    public static final boolean DEBUG = true;

    public static int PAGE_SIZE = 20;

    public static final String DEFAULT_CODE = "0000";

}
