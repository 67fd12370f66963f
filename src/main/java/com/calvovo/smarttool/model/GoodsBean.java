/*
 * Carries one item's id, tag name, type, default flag, tag id and list position, and can cross
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together. Equality is built on ids, with a
 * fallback to the other item's tagid when an id is missing.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GoodsBean implements Parcelable, MultiItemEntity {

	private String id;
	private String tagname;
	private String type;
	/**
	 * Starts as the string "0", not null, so a new item holds a value here before any setter runs.
	 */
	private String usercheck = "0";//是否默认宝贝
	private String tagid;//该宝贝对应的userTag
	/**
	 * -1 until set, a value no list index can take.
	 */
	private int position = -1;

	public GoodsBean() {
	}

	/**
	 * Reads five strings and then the int position in writeToParcel's order; changing either order
	 * alone would shift every value.
	 */
	protected GoodsBean(Parcel in) {
		id = in.readString();
		tagname = in.readString();
		type = in.readString();
		usercheck = in.readString();
		tagid = in.readString();
		position = in.readInt();
	}

	/**
	 * Lets Android rebuild GoodsBean objects and arrays from a Parcel.
	 */
	public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
		@Override
		public GoodsBean createFromParcel(Parcel in) {
			return new GoodsBean(in);
		}

		@Override
		public GoodsBean[] newArray(int size) {
			return new GoodsBean[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsercheck() {
		return usercheck;
	}

	public void setUsercheck(String usercheck) {
		this.usercheck = usercheck;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "GoodsBean{" +
				"id='" + id + '\'' +
				", tagname='" + tagname + '\'' +
				", type='" + type + '\'' +
				", usercheck='" + usercheck + '\'' +
				", tagid='" + tagid + '\'' +
				", position=" + position +
				'}';
	}

	@Override
	public int getItemType() {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(tagname);
		dest.writeString(type);
		dest.writeString(usercheck);
		dest.writeString(tagid);
		dest.writeInt(position);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		GoodsBean goodsBean = (GoodsBean) o;
		// When either id is null, the result is true only if this id is set and equals the other
		// item's tagid; for example, this id "5" against an item with null id and tagid "5" gives
		// true.
		if (getId() == null || goodsBean.getId() == null) {
			return getId() !=null && goodsBean.getTagid() != null && this.getId().equals(goodsBean.getTagid());
		}
		// With both ids set only the ids are compared, so items with the same id but different
		// names or positions are equal.
		return this.getId().equals(goodsBean.getId());
	}

	@Override
	public int hashCode() {
		// Mixes all six fields with the usual 31 multiplier, using 0 for any null string.
		int result = id !=null ? id.hashCode() : 0;
		result = 31 * result + (tagname != null ? tagname.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (usercheck != null ? usercheck.hashCode() : 0);
		result = 31 * result + (tagid != null ? tagid.hashCode() : 0);
		result = 31 * result + position;
		return result;
	}
}
