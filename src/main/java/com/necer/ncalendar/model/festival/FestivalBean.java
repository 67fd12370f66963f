package com.necer.ncalendar.model.festival;

import java.util.List;

/**
 * The server's festival data for a period: its holidays.
 */
public class FestivalBean {
    private List<HolidayBean> holidaylist;

    public List<HolidayBean> getHolidaylist() {
        return holidaylist;
    }
}
