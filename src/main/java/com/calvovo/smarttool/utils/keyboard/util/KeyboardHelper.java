package com.calvovo.smarttool.utils.keyboard.util;

/**
 * The keyboard helper under the name that some screens import.
 */
public class KeyboardHelper extends com.calvovo.smarttool.utils.keyboard.helper.KeyboardHelper {
}
