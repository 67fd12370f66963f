/*
 * Groups a workday option, a weekend option and a holiday setting string; each field is set and
 * read only through its own setter and getter, with no checks.
 */
package com.calvovo.smarttool.model;

public class HealthOptionBean {

	private HealthOptionWorkday workday;
	private HealthOptionWeekend weekend;
	private String dailyplanholiday;

	public void setWorkday(HealthOptionWorkday workday) {
		this.workday = workday;
	}

	public HealthOptionWorkday getWorkday() {
		return workday;
	}

	public void setWeekend(HealthOptionWeekend weekend) {
		this.weekend = weekend;
	}

	public HealthOptionWeekend getWeekend() {
		return weekend;
	}

	public void setDailyplanholiday(String dailyplanholiday) {
		this.dailyplanholiday = dailyplanholiday;
	}

	public String getDailyplanholiday() {
		return dailyplanholiday;
	}

}
