package com.calvovo.library.practicalrecyclerview;

/**
 * A row of an AbstractAdapter: its view type.
 */
public interface ItemType {
    int itemType();
}
