/*
 * Describes one entry of a shared menu: a server id, an icon path, a tip text, a selected flag and
 * the menu it belongs to. It can travel as a Parcelable or through Java serialization. The parcel
 * form uses the order serverId, iconPath, menuTips, selected in both writeToParcel and the Parcel
 * constructor.
 */
package com.calvovo.smarttool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CommonMenuBean implements Parcelable,Serializable {

    private String serverId;
    private String iconPath;
    private String menuTips;
    /**
     * A new entry starts unselected.
     */
    private boolean selected = false;
    private CommonMenuEnum menuType;
    /**
     * Kinds of menu an entry can belong to.
     */
    public enum CommonMenuEnum{
        MENU_PLAN,// 置顶计划
        MENU_LIBRARY// 首页背景图库
    }
    public CommonMenuBean() {
    }

    protected CommonMenuBean(Parcel in) {
        serverId = in.readString();
        iconPath = in.readString();
        menuTips = in.readString();
        // The boolean is stored as one byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(iconPath);
        dest.writeString(menuTips);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Static creator that Android uses to rebuild entries from a parcel and to size arrays of
     * them.
     */
    public static final Creator<CommonMenuBean> CREATOR = new Creator<CommonMenuBean>() {
        @Override
        public CommonMenuBean createFromParcel(Parcel in) {
            return new CommonMenuBean(in);
        }

        @Override
        public CommonMenuBean[] newArray(int size) {
            return new CommonMenuBean[size];
        }
    };

    public CommonMenuEnum getMenuType() {
        return menuType;
    }

    public void setMenuType(CommonMenuEnum menuType) {
        this.menuType = menuType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getMenuTips() {
        return menuTips;
    }

    public void setMenuTips(String menuTips) {
        this.menuTips = menuTips;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


}
