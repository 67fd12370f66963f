/*
 * Kinds of entity that OnItemClickListener reports with each click.
 */
package com.calvovo.smarttool.ui.plan.main.constant;

public enum ItemType {
    GROUP,CHILD,PLAN_ITEM;
}
