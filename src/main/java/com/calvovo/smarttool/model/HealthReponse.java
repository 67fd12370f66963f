/*
 * Holds a HealthConfig, one Health entry and an ArrayList of Health entries; the getter returns
 * the stored list itself, so changes to it affect this object.
 */
package com.calvovo.smarttool.model;

import java.util.ArrayList;

public class HealthReponse {

	private HealthConfig config;
	private Health dailyplan;
	private ArrayList<Health> planlist;

	public HealthConfig getConfig() {
		return config;
	}

	public void setConfig(HealthConfig config) {
		this.config = config;
	}

	public Health getDailyplan() {
		return dailyplan;
	}

	public void setDailyplan(Health dailyplan) {
		this.dailyplan = dailyplan;
	}

	public ArrayList<Health> getPlanlist() {
		return planlist;
	}

	public void setPlanlist(ArrayList<Health> planlist) {
		this.planlist = planlist;
	}

}
