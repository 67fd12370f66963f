/*
 * Holds one ExportPickerBean as a range together with a list of further ExportPickerBean entries,
 * with getters and setters and no checks between them.
 */
package com.calvovo.smarttool.model;

import java.util.List;

public class ExportDateBean {


    private ExportPickerBean daterange;
    private List<ExportPickerBean> datelist;

    public ExportPickerBean getDaterange() {
        return daterange;
    }

    public void setDaterange(ExportPickerBean daterange) {
        this.daterange = daterange;
    }

    public List<ExportPickerBean> getDatelist() {
        return datelist;
    }

    public void setDatelist(List<ExportPickerBean> datelist) {
        this.datelist = datelist;
    }

    @Override
    public String toString() {
        // Relies on ExportPickerBean.toString and the list's own toString; null fields print as
        // null.
        return "ExportDateBean{" +
                "daterange=" + daterange +
                ", datelist=" + datelist +
                '}';
    }
}
