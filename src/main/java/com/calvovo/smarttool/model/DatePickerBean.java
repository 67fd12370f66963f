package com.calvovo.smarttool.model;

public class DatePickerBean {
}
