/*
 * Holds one entry with an on/off flag, a type, a lead time and descriptive fields. The flag is
 * stored as the string "1" or "0", and isOnOff and changeOnOff read and flip it. The lead time is
 * stored as digits, normally four with hours first; the getters slice or reformat it, and the
 * two-argument setter builds it from separate hour and minute strings.
 */
package com.calvovo.smarttool.model;

import com.calvovo.smarttool.utils.TextHelper;

public class Health {

	/**
	 * Defaults to "0", so a new entry reads as off.
	 */
	private String onoff = "0";
	private String type = "0";//0:每日计划 1：健康提醒
	private String aheadtime;
	private String content;
	private Long createtime;
	private Integer id;
	private String img;
	private int linkid;
	private String logo;
	private Long modifytime;
	private String specialtype;
	private String state;
	private String title;
	private String extdata;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Only the exact string "1" counts as on; null or any other value reads as off.
	 */
	public boolean isOnOff() {
		return "1".equals(onoff);
	}

	/**
	 * Any value other than "1", null included, becomes "1".
	 */
	public void changeOnOff() {
		setOnoff(isOnOff() ? "0" : "1");
	}

	public String getAheadtime() {
		return aheadtime;
	}

	/**
	 * Inserts a colon after the first two characters when there are at least four, so "0705" gives
	 * "07:05"; shorter values and null come back unchanged.
	 */
	public String getAheadtimeWithSign() {
		if (aheadtime != null) {
			if (aheadtime.length() >= 4) {
				StringBuilder builder = new StringBuilder(aheadtime);
				builder.insert(2, ":");
				return builder.toString();
			} else {
				return aheadtime;
			}
		}
		return aheadtime;
	}

	public int getAheadTimeHour() {
		// Anything but exactly four characters yields 0, so a five-digit value from the
		// two-argument setter also gives hour 0.
		if (aheadtime == null || aheadtime.length() != 4) {
			return 0;
		}
		// For "0705" this parses "07".
		return TextHelper.parseIntOrZero(aheadtime.substring(0, 2));
	}

	public int getAheadTimeMinute() {
		if (aheadtime == null || aheadtime.length() != 4) {
			return 0;
		}
		// For "0705" this parses "05".
		return TextHelper.parseIntOrZero(aheadtime.substring(2, 4));
	}

	public void setAheadtime(String aheadtime) {
		this.aheadtime = aheadtime;
	}

	/**
	 * Integer.parseInt throws on null or non-numeric input. Parsing drops leading zeros, and
	 * single digits then get one zero back, so hour "7" and minute "5" give "0705". Values of
	 * three or more digits are not cut, so the result can be longer than four characters.
	 */
	public void setAheadtime(String hour, String minute) {
		String h = "" + Integer.parseInt(hour);
		String m = "" + Integer.parseInt(minute);
		h = h.length() == 1 ? "0" + h : h;
		m = m.length() == 1 ? "0" + m : m;
		aheadtime = h + m;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Long createtime) {
		this.createtime = createtime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getLinkid() {
		return linkid;
	}

	public void setLinkid(int linkid) {
		this.linkid = linkid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Long getModifytime() {
		return modifytime;
	}

	public void setModifytime(Long modifytime) {
		this.modifytime = modifytime;
	}

	public String getOnoff() {
		return onoff;
	}

	public void setOnoff(String onoff) {
		this.onoff = onoff;
	}

	public String getSpecialtype() {
		return specialtype;
	}

	public void setSpecialtype(String specialtype) {
		this.specialtype = specialtype;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExtdata() {
		return extdata;
	}

	public void setExtdata(String extdata) {
		this.extdata = extdata;
	}

}
