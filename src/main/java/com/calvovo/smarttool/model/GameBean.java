/*
 * Empty list item that always reports type 0 and can be serialized.
 */
package com.calvovo.smarttool.model;

import com.calvovo.library.practicalrecyclerview.ItemType;

import java.io.Serializable;

public class GameBean implements ItemType, Serializable {
    @Override
    public int itemType() {
        return 0;
    }
}
