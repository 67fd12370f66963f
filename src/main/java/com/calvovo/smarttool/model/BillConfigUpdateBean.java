package com.calvovo.smarttool.model;

/**
 * 账单设置状态改变
 */

public class BillConfigUpdateBean {
}
