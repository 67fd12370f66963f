// Part of the replacement server (PlannerServer, README "Replacement server"): the time helper's operations.
// The message centre's notices are made from what the user keeps, on the day they are asked for:
// yesterday's unfinished schedules, today's holiday (data.json), a birthday falling today and
// the day's quote; a notice stays "top" (unread) until SignNoticeRead. The day's quote is one of
// data.json's "dailysoups", picked by the day; footprints are the places of the user's schedules.
package server;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static server.PlannerServer.array;
import static server.PlannerServer.dayOf;
import static server.PlannerServer.list;
import static server.PlannerServer.map;
import static server.PlannerServer.merge;
import static server.PlannerServer.num;
import static server.PlannerServer.str;

final class TimeHelperOperations {
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private TimeHelperOperations() {
    }

    static void install(PlannerServer s) {
        // Message centre (NoticeData: count of unread, msglist of TimeHelperNotice).
        s.on(ApiCode.MessageList, false, (u, d) -> {
            JsonArray notices = notices(u);
            int unread = 0;
            for (JsonElement notice : notices) {
                unread += "1".equals(str(notice.getAsJsonObject(), "istop")) ? 1 : 0;
            }
            JsonObject result = list("msglist", notices);
            result.addProperty("count", unread);
            return result;
        });
        s.on(ApiCode.SignNoticeRead, false, (u, d) -> {
            JsonPrimitive key = new JsonPrimitive(str(d, "type") + "#" + str(d, "linkid"));
            if (!read(u).contains(key)) {
                read(u).add(key);
            }
            return new JsonObject();
        });
        // "Move to tomorrow" for the listed unfinished schedules (TodoDataItems.items): each keeps its time of day.
        s.on(ApiCode.TodoBatchMoveToTommorow, false, (u, d) -> list("items", s.moveTo(u, d, LocalDate.now().plusDays(1))));
        s.on(ApiCode.MessageWeixinClick, false, (u, d) -> s.store(u, "weixinclick", map("todoid", str(d, "id"))));

        // Daily routine (作息): reminders (Health) of a day kind; the workday/weekend option.
        s.on(ApiCode.HealthOption, false, (u, d) -> {
            JsonObject option = option(u);
            JsonObject result = new JsonObject();
            for (String half : new String[]{"workday", "weekend"}) {
                JsonObject day = option.getAsJsonObject(half).deepCopy();
                day.addProperty("configstr", days(str(day, "config")));
                day.addProperty("aheadcount", healths(u, str(day, "type")).size());
                result.add(half, day);
            }
            result.addProperty("dailyplanholiday", str(option, "dailyplanholiday"));
            return result;
        });
        s.on(ApiCode.HealthOptionModified, false, (u, d) -> {
            JsonObject option = option(u);
            option.getAsJsonObject("workday").addProperty("title", str(d, "workdaytitle"));
            option.getAsJsonObject("workday").addProperty("config", str(d, "workdayconfig"));
            option.getAsJsonObject("weekend").addProperty("title", str(d, "weekendtitle"));
            option.getAsJsonObject("weekend").addProperty("config", str(d, "weekendconfig"));
            option.addProperty("dailyplanholiday", str(d, "dailyplanholiday"));
            return new JsonObject();
        });
        s.on(ApiCode.HealthList, false, (u, d) -> healthList(u, str(d, "type")));
        s.on(ApiCode.HealthAddOrUpdate, false, (u, d) -> {
            if (d.has("logo")) {
                d.addProperty("img", s.icon(str(d, "logo"))); // the list shows the picked icon's served image
            }
            JsonObject health = s.store(u, "health", num(d, "id") > 0 ? merge(s.existing(u, "health", d), d) : d);
            return healthList(u, str(health, "type"));
        });
        s.on(ApiCode.HealthDelete, false, (u, d) -> {
            u.kind("health").remove(num(s.existing(u, "health", d), "id"));
            return new JsonObject();
        });

        // Daily quote: today's, those the user collected (and edited), a page of them.
        s.on(ApiCode.DailysoupQuery, false, (u, d) -> {
            JsonObject soup = soupOf(LocalDate.now());
            boolean collected = false;
            for (JsonObject kept : u.kind("dailysoup").values()) {
                collected |= num(kept, "templateid") == num(soup, "id");
            }
            soup.addProperty("beCollected", collected ? "2" : "1");
            return soup;
        });
        s.on(ApiCode.DailysoupAddOrUpdate, false, (u, d) -> {
            if (num(d, "id") > 0) {
                return s.store(u, "dailysoup", merge(s.existing(u, "dailysoup", d), d));
            }
            JsonObject soup = soupOf(dayOf(num(d, "pushtime")));
            if (num(soup, "id") != num(d, "templateid")) {
                throw new PlannerServer.Refusal("500", "数据不存在");
            }
            soup.remove("id");
            soup.addProperty("templateid", num(d, "templateid"));
            soup.addProperty("beCollected", "2");
            return s.store(u, "dailysoup", merge(soup, d));
        });
        s.on(ApiCode.DailysoupList, false, (u, d) -> {
            List<JsonObject> rows = new ArrayList<>(u.kind("dailysoup").values());
            rows.sort((a, b) -> Long.compare(num(b, "pushtime"), num(a, "pushtime")));
            for (JsonObject row : rows) {
                int year = dayOf(num(row, "pushtime")).getYear();
                row.addProperty("yearcount", rows.stream().filter(r -> dayOf(num(r, "pushtime")).getYear() == year).count());
            }
            return PlannerServer.paged(rows, d);
        });

        // Memory-day card: the next birthday and holiday, and the care reminder with its count.
        s.on(ApiCode.MemoryDay, false, (u, d) -> {
            LocalDate today = LocalDate.now();
            JsonObject result = new JsonObject();
            JsonObject birth = null;
            long nearest = Long.MAX_VALUE;
            for (JsonObject b : u.kind("birthday").values()) {
                long between = until(today, (int) num(b, "engmonth"), (int) num(b, "engday"));
                if (between >= 0 && between < nearest) {
                    nearest = between;
                    birth = b.deepCopy();
                    birth.addProperty("betweenDay", between);
                }
            }
            result.add("birth", birth);
            JsonObject holiday = null;
            for (JsonElement h : PlannerServer.DATA.getAsJsonArray("holidays")) {
                String[] md = str(h.getAsJsonObject(), "date").split("-");
                long between = until(today, Integer.parseInt(md[0]), Integer.parseInt(md[1]));
                if (holiday == null || between < num(holiday, "dayCount")) {
                    LocalDate day = today.plusDays(between);
                    holiday = map("holidayName", str(h.getAsJsonObject(), "name"));
                    holiday.addProperty("holidayExplain", day.getMonthValue() + "月" + day.getDayOfMonth() + "日 " + str(h.getAsJsonObject(), "name"));
                    holiday.addProperty("dayCount", between);
                    holiday.addProperty("date", PlannerServer.millis(day));
                    holiday.addProperty("dateStr", day.toString());
                }
            }
            result.add("holiday", holiday);
            result.add("dailycare", care(u));
            return result;
        });
        s.on(ApiCode.CareDetail, false, (u, d) -> {
            JsonObject care = care(u);
            return care == null ? null : list("dailycare", care);
        });
        s.on(ApiCode.CareSubit, false, (u, d) -> {
            JsonObject care = map("type", str(d, "type"));
            care.addProperty("config", str(d, "config"));
            care.addProperty("ampm", str(d, "ampm"));
            care.addProperty("createdate", System.currentTimeMillis());
            u.config.add("dailycare", s.store(u, "care", care));
            return list("dailycare", care(u));
        });

        // Footprints: each day's located schedules, first and last place; a day's places in order.
        s.on(ApiCode.QueryUserTrackData, false, (u, d) -> {
            List<JsonObject> days = new ArrayList<>();
            List<JsonObject> points = trackPoints(u, null);
            for (int i = 0; i < points.size(); i++) {
                LocalDate day = dayOf(num(points.get(i), "createtime"));
                if (i == 0 || !day.equals(dayOf(num(points.get(i - 1), "createtime")))) {
                    JsonObject row = map("day", day.toString());
                    row.add("start", points.get(i));
                    days.add(row);
                }
                days.get(days.size() - 1).add("end", points.get(i));
            }
            java.util.Collections.reverse(days);
            if (!d.has("pageSize")) {
                d.addProperty("pageSize", Math.max(1, days.size()));
            }
            return PlannerServer.paged(days, d);
        });
        s.on(ApiCode.QueryUserTrackPoint, false, (u, d) -> PlannerServer.array(trackPoints(u, LocalDate.parse(str(d, "theday")))));

        // Push: the device's registration, opened pushes, and the analytics reports. The app sends the
        // first two with or without a session; without one they are kept for no account.
        List<JsonObject> anonymous = new ArrayList<>();
        s.on(ApiCode.JPushMessage, true, (u, d) -> {
            if (u == null) {
                anonymous.add(d);
            } else {
                u.profile.addProperty("registid", str(d, "registid"));
            }
            return new JsonObject();
        });
        s.on(ApiCode.PushClick, true, (u, d) -> {
            JsonObject click = map("pushid", str(d, "id"));
            if (u == null) {
                anonymous.add(click);
                return click;
            }
            return s.store(u, "pushclick", click);
        });
        s.on(ApiCode.UserBehavior, false, (u, d) -> s.store(u, "behavior", d));
        s.on(ApiCode.NoLoginFilterUserBehavior, true, (u, d) -> {
            anonymous.add(d);
            return new JsonObject();
        });
        // The widget's plan check-in: the plan's day toggled to the finishstate sent.
        s.on(ApiCode.AppWidgetPlanCheck, false, (u, d) -> s.sign(u, d, (int) num(d, "finishstate")));
    }

    static JsonArray read(PlannerServer.Account user) {
        if (!user.config.has("readnotices")) {
            user.config.add("readnotices", new JsonArray());
        }
        return user.config.getAsJsonArray("readnotices");
    }

    static JsonArray notices(PlannerServer.Account user) {
        LocalDate today = LocalDate.now();
        long start = PlannerServer.millis(today);
        String day = today.format(DateTimeFormatter.BASIC_ISO_DATE);
        JsonArray notices = new JsonArray();
        JsonArray late = new JsonArray();
        for (JsonObject todo : user.kind("todo").values()) {
            if (num(todo, "delstate") > 0 && num(todo, "finishstate") == 0 && !"t".equals(str(todo, "todotype"))
                    && num(todo, "todotime") > 0 && num(todo, "todotime") < start) {
                late.add(todo);
            }
        }
        if (late.size() > 0) {
            JsonObject notice = notice(user, "ver02todolist", day, "未完成日程", "您有" + late.size() + "条日程未完成", start);
            notice.add("json", late);
            notices.add(notice);
        }
        for (JsonElement h : PlannerServer.DATA.getAsJsonArray("holidays")) {
            if (today.format(DateTimeFormatter.ofPattern("MM-dd")).equals(str(h.getAsJsonObject(), "date"))) {
                notices.add(notice(user, "holiday", day, str(h.getAsJsonObject(), "name"), "今天是" + str(h.getAsJsonObject(), "name"), start));
            }
        }
        for (JsonObject b : user.kind("birthday").values()) {
            if (num(b, "engmonth") == today.getMonthValue() && num(b, "engday") == today.getDayOfMonth()) {
                notices.add(notice(user, "birthday", str(b, "id"), "生日", "今天是" + str(b, "nickname") + "的生日", start));
            }
        }
        JsonObject soup = soupOf(today);
        notices.add(notice(user, "dailysoup", day, "每日一句", str(soup, "content"), start));
        return notices;
    }

    static JsonObject notice(PlannerServer.Account user, String type, String linkId, String title, String content, long time) {
        JsonObject notice = map("type", type);
        notice.addProperty("linkid", linkId);
        notice.addProperty("title", title);
        notice.addProperty("maintitle", title);
        notice.addProperty("content", content);
        notice.addProperty("pushtime", time);
        notice.addProperty("istop", read(user).contains(new JsonPrimitive(type + "#" + linkId)) ? "0" : "1");
        return notice;
    }

    static JsonObject option(PlannerServer.Account user) {
        if (!user.config.has("healthoption")) {
            JsonObject workday = map("type", "1");
            workday.addProperty("title", "工作日");
            workday.addProperty("config", "0#1#1#1#1#1#0");
            JsonObject weekend = map("type", "2");
            weekend.addProperty("title", "周末");
            weekend.addProperty("config", "1#0#0#0#0#0#1");
            JsonObject option = map("dailyplanholiday", "0");
            option.add("workday", workday);
            option.add("weekend", weekend);
            user.config.add("healthoption", option);
        }
        return user.config.getAsJsonObject("healthoption");
    }

    /** "1#0#..." flags from Sunday to the names of the days chosen. */
    static String days(String flags) {
        StringBuilder names = new StringBuilder();
        String[] flag = flags.split("#");
        for (int i = 1; i <= 7; i++) {
            if (flag.length > i % 7 && "1".equals(flag[i % 7])) {
                names.append(names.length() > 0 ? "、" : "").append(WEEKDAYS[i % 7]);
            }
        }
        return names.toString();
    }

    static List<JsonObject> healths(PlannerServer.Account user, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject health : user.kind("health").values()) {
            if (type.equals(str(health, "type"))) {
                rows.add(health);
            }
        }
        rows.sort((a, b) -> str(a, "aheadtime").compareTo(str(b, "aheadtime")));
        return rows;
    }

    /** HealthReponse of one day kind; with none given, today's kind by the option's workdays. */
    static JsonObject healthList(PlannerServer.Account user, String type) {
        JsonObject option = option(user);
        JsonObject half = option.getAsJsonObject("weekend");
        if (type.isEmpty() || "null".equals(type)) {
            String[] flags = str(option.getAsJsonObject("workday"), "config").split("#");
            int today = LocalDate.now().getDayOfWeek().getValue() % 7;
            if (flags.length > today && "1".equals(flags[today])) {
                half = option.getAsJsonObject("workday");
            }
        } else if (type.equals(str(option.getAsJsonObject("workday"), "type"))) {
            half = option.getAsJsonObject("workday");
        }
        JsonObject config = map("type", str(half, "type"));
        config.addProperty("title", str(half, "title"));
        config.addProperty("configstr", days(str(half, "config")));
        JsonObject result = list("config", config);
        result.add("planlist", PlannerServer.array(healths(user, str(half, "type"))));
        return result;
    }

    /** The quote of a day: one of data.json's by the day, its id the day's number. */
    static JsonObject soupOf(LocalDate day) {
        JsonArray soups = PlannerServer.DATA.getAsJsonArray("dailysoups");
        JsonObject soup = soups.get((int) (day.toEpochDay() % soups.size())).getAsJsonObject().deepCopy();
        soup.addProperty("id", day.toEpochDay());
        soup.addProperty("pushtime", PlannerServer.millis(day));
        soup.addProperty("imageurl", "");
        return soup;
    }

    /** Days from today to the next month/day (0 today). */
    static long until(LocalDate today, int month, int day) {
        if (month < 1 || day < 1) {
            return -1;
        }
        LocalDate next = LocalDate.of(today.getYear(), month, Math.min(day, java.time.YearMonth.of(today.getYear(), month).lengthOfMonth()));
        if (next.isBefore(today)) {
            next = next.plusYears(1);
        }
        return java.time.temporal.ChronoUnit.DAYS.between(today, next);
    }

    /** The care reminder kept, with how often it has reminded since it was set (until now). */
    static JsonObject care(PlannerServer.Account user) {
        if (!user.config.has("dailycare")) {
            return null;
        }
        JsonObject care = user.config.getAsJsonObject("dailycare");
        LocalDate from = dayOf(num(care, "createdate"));
        int count = 0;
        int step = "02".equals(str(care, "type")) ? 3 : 1;
        for (LocalDate day = from.plusDays(step); !day.isAfter(LocalDate.now()); day = day.plusDays(step)) {
            if (!"03".equals(str(care, "type")) || ("#" + str(care, "config") + "#").contains("#" + day.getDayOfWeek().getValue() % 7 + "#")) {
                count++;
            }
        }
        care.addProperty("pushcount", count);
        return care;
    }

    /** TrackPointBeans of the located schedules (of one day, or all), in time order. */
    static List<JsonObject> trackPoints(PlannerServer.Account user, LocalDate day) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject todo : user.kind("todo").values()) {
            if (num(todo, "delstate") > 0 && !str(todo, "lat").isEmpty() && !str(todo, "lng").isEmpty()
                    && (day == null || dayOf(num(todo, "todotime")).equals(day))) {
                JsonObject point = map("lat", str(todo, "lat"));
                point.addProperty("lng", str(todo, "lng"));
                point.addProperty("address", str(todo, "address"));
                point.addProperty("createtime", num(todo, "todotime"));
                points.add(point);
            }
        }
        points.sort((a, b) -> Long.compare(num(a, "createtime"), num(b, "createtime")));
        return points;
    }
}
