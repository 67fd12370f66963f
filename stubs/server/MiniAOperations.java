// Part of the replacement server (PlannerServer, README "Replacement server"): mini programs A's
// (alarm, birthday, calendar, menses, bill reminder) operations. Each answer is computed from what
// the account has sent and the server keeps: the wake and sleep clocks with the sleep they leave and their day-list plans,
// dismiss questions made on the spot, birthdays with their next day, age, zodiac and star sign,
// the menstrual periods marked with the days they predict, and the bill reminder.
package server;

import static server.PlannerServer.dayOf;
import static server.PlannerServer.merge;
import static server.PlannerServer.millis;
import static server.PlannerServer.num;
import static server.PlannerServer.str;

import com.calvovo.smarttool.api2.ApiCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MiniAOperations {
    private MiniAOperations() {
    }

    static void install(PlannerServer s) {
        clocks(s);
        birthdays(s);
        menses(s);
        billReminder(s);
    }

    // ------------------------------------------------------------------------- alarm clocks

    /** The ring catalogue of each kind (ClockRingSettingActivity's type): code, title, seconds. */
    static final String[][] WAKE_RINGS = {{"wake_birds", "鸟鸣", "30"}, {"wake_morning", "晨曦", "42"}, {"wake_breeze", "清风", "36"}};
    static final String[][] SLEEP_RINGS = {{"sleep_rain", "雨声", "600"}, {"sleep_waves", "海浪", "540"}, {"sleep_forest", "森林", "480"}};
    /** Characters and their stroke counts, for the number-stroke question. */
    static final String STROKE_CHARS = "一人大木生米我雨春家";

    static void clocks(PlannerServer s) {
        s.on(ApiCode.ClockDataShow, false, (u, d) -> clockShow(s, u));
        // The clock is the wake one when it carries a wake-up time, else the sleep one; a clock of
        // the same kind that is kept is changed, so each account has at most one of each.
        s.on(ApiCode.ClockDataSet, false, (u, d) -> {
            boolean wake = !str(d, "wakeuptime").isEmpty();
            JsonObject clock = u.kind("clock").get(num(d, "id"));
            if (clock == null) {
                clock = clock(u, wake);
            }
            if (clock != null) {
                wake = "wakeup".equals(str(clock, "kind"));
                d.remove("id");
                merge(clock, d);
            } else {
                clock = d;
                clock.remove("id");
                clock.addProperty("kind", wake ? "wakeup" : "sleep");
            }
            String time = str(clock, wake ? "wakeuptime" : "sleeptime").replace(":", "");
            if (time.length() >= 3) {
                clock.addProperty("hour", Integer.parseInt(time.substring(0, time.length() - 2)));
                clock.addProperty("minute", Integer.parseInt(time.substring(time.length() - 2)));
            }
            s.store(u, "clock", clock);
            return clockShow(s, u);
        });
        s.on(ApiCode.GetUpRing, false, (u, d) -> rings(s, WAKE_RINGS));
        s.on(ApiCode.SleepingRing, false, (u, d) -> rings(s, SLEEP_RINGS));
        s.on(ApiCode.GetClockQuestion, false, (u, d) -> question(s, str(d, "type")));
        s.on(ApiCode.AlarmClockAddRemark, false, (u, d) -> {
            s.store(u, "clockremark", d);
            return new JsonObject();
        });
    }

    /**
     * A clock not yet set: the dial's own time under key (wakeuptime or sleeptime), off, with what
     * the editor gives a new clock (AlarmClockActivity.refreshViews): Monday to Friday, repeating,
     * the wake clock with sound, the sleep clock with no ring.
     */
    static JsonObject preset(String key, int hour) {
        JsonObject clock = PlannerServer.map(key, String.format("%02d00", hour));
        clock.addProperty("hour", hour);
        clock.addProperty("minute", 0);
        clock.addProperty("onoff", "0");
        clock.addProperty("isloop", "0");
        for (int day = 0; day < 7; day++) {
            clock.addProperty("day" + day, day >= 1 && day <= 5 ? "1" : "0");
        }
        if ("wakeuptime".equals(key)) {
            clock.addProperty("soundmode", "1");
        } else {
            clock.addProperty("soundpath", "no_ring_url");
            clock.addProperty("ringName", "无铃声");
        }
        return clock;
    }

    static JsonObject clock(PlannerServer.Account user, boolean wake) {
        for (JsonObject clock : user.kind("clock").values()) {
            if ((wake ? "wakeup" : "sleep").equals(str(clock, "kind"))) {
                return clock;
            }
        }
        return null;
    }

    /**
     * ClockDataShow: both clocks, the sleep between them, and the plans of those on. A clock not saved
     * yet is the dial's own 7:00 or 23:00, off; a new user (isnew "1") has saved neither.
     */
    static JsonObject clockShow(PlannerServer s, PlannerServer.Account user) {
        JsonObject result = new JsonObject();
        boolean isNew = user.kind("clock").isEmpty();
        result.addProperty("isnew", isNew ? "1" : "0");
        JsonObject wake = clock(user, true);
        wake = wake != null ? wake : preset("wakeuptime", 7);
        JsonObject sleep = clock(user, false);
        sleep = sleep != null ? sleep : preset("sleeptime", 23);
        // The days off (holidays of type 1) of the coming year, yyyyMMdd, on which a clock stays silent.
        JsonArray daysOff = new JsonArray();
        for (com.google.gson.JsonElement holiday : PlannerServer.DATA.getAsJsonArray("holidays")) {
            if ("1".equals(str(holiday.getAsJsonObject(), "type"))) {
                LocalDate day = LocalDate.parse(LocalDate.now().getYear() + "-" + str(holiday.getAsJsonObject(), "date"));
                day = day.isBefore(LocalDate.now()) ? day.plusYears(1) : day;
                daysOff.add(Long.parseLong(day.toString().replace("-", "")));
            }
        }
        wake.add("checkDate", daysOff);
        sleep.add("checkDate", daysOff);
        result.add("clockwakeup", wake);
        result.add("clocksleep", sleep);
        long minutes = ((num(wake, "hour") * 60 + num(wake, "minute")) - (num(sleep, "hour") * 60 + num(sleep, "minute"))
                + 24 * 60) % (24 * 60);
        JsonObject evaluate = new JsonObject();
        evaluate.addProperty("hour", minutes / 60);
        evaluate.addProperty("minute", minutes % 60);
        int type = minutes / 60 < 6 ? 1 : minutes / 60 <= 8 ? 2 : 3;
        evaluate.addProperty("type", type);
        evaluate.addProperty("msg", new String[]{"缺乏睡眠", "优质睡眠", "睡眠成仙"}[type - 1]);
        result.add("evaluate", evaluate);
        JsonArray plans = new JsonArray();
        for (JsonObject clock : new JsonObject[]{wake, sleep}) {
            if ("1".equals(str(clock, "onoff"))) {
                plans.add(clockPlan(s, clock));
            }
        }
        result.add("planlist", plans);
        result.add("appfinisheds", new JsonArray());
        return result;
    }

    /**
     * The special plan (plantype "s", subtype 3 wake / 4 sleep, linked to the clock) that puts a
     * clock on the day lists: weekly on its days (day0 Sunday .. day6 Saturday) when it repeats
     * (isloop "0"), else once on its next ring day.
     */
    static JsonObject clockPlan(PlannerServer s, JsonObject clock) {
        boolean wake = "wakeup".equals(str(clock, "kind"));
        LocalTime at = LocalTime.of((int) num(clock, "hour"), (int) num(clock, "minute"));
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            if ("0".equals(str(clock, "isloop")) && "1".equals(str(clock, "day" + day % 7))) {
                days.append(days.length() > 0 ? "#" : "").append(day);
            }
        }
        LocalDate first = LocalDate.now();
        if (days.length() == 0 && !LocalTime.now().isBefore(at)) {
            first = first.plusDays(1);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("id", num(clock, "id"));
        plan.addProperty("linkid", num(clock, "id"));
        plan.addProperty("title", str(clock, "title").isEmpty() ? (wake ? "起床" : "睡觉") : str(clock, "title"));
        plan.addProperty("plantype", "s");
        plan.addProperty("plansubtype", wake ? "3" : "4");
        plan.addProperty("todotype", days.length() > 0 ? "w" : "sp");
        plan.addProperty("todotime", first.atTime(at).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        plan.addProperty("startdate", millis(first));
        plan.addProperty("isforever", days.length() > 0 ? 1 : 0);
        plan.addProperty("enddate", days.length() > 0 ? 0 : millis(first.plusDays(1)) - 1);
        plan.addProperty("createtime", System.currentTimeMillis());
        plan.addProperty("updatetime", System.currentTimeMillis());
        JsonObject add = new JsonObject();
        add.addProperty("blockvalue", days.length() > 0 ? days.toString() : first.toString().replace("-", ""));
        add.addProperty("todotime", String.format("%02d%02d", at.getHour(), at.getMinute()));
        JsonArray adds = new JsonArray();
        adds.add(add);
        plan.add("addlist", adds);
        return PlanOperations.withBlocks(s, plan, "");
    }

    static JsonArray rings(PlannerServer s, String[][] catalogue) {
        JsonArray rings = new JsonArray();
        for (String[] ring : catalogue) {
            JsonObject bean = new JsonObject();
            bean.addProperty("code", ring[0]);
            bean.addProperty("title", ring[1]);
            bean.addProperty("seconds", ring[2]);
            // type "1" without a URL: the app plays it from its own sounds, by this name
            bean.addProperty("type", "1");
            bean.addProperty("localUrlResource", ring[0]);
            rings.add(bean);
        }
        return rings;
    }

    /**
     * QuestionBean: a title and its content, the JSON of the options ("#" between them) and the
     * answer. 03 is a sum or difference, 01 a path through the 3x3 gesture grid (circles 1-9),
     * 04 the strokes of a character.
     */
    static JsonObject question(PlannerServer s, String type) {
        String title;
        String answer;
        List<String> options = new ArrayList<>();
        if ("01".equals(type)) {
            List<Integer> path = new ArrayList<>();
            int cell = s.random.nextInt(9);
            path.add(cell);
            while (path.size() < 5) {
                List<Integer> next = new ArrayList<>();
                for (int n = 0; n < 9; n++) {
                    if (!path.contains(n) && Math.abs(n / 3 - cell / 3) <= 1 && Math.abs(n % 3 - cell % 3) <= 1) {
                        next.add(n);
                    }
                }
                if (next.isEmpty()) {
                    break;
                }
                cell = next.get(s.random.nextInt(next.size()));
                path.add(cell);
            }
            for (int n : path) {
                options.add(String.valueOf(n + 1));
            }
            title = "请按图示画出手势";
            answer = String.join("", options);
        } else {
            int right;
            if ("04".equals(type)) {
                int index = s.random.nextInt(STROKE_CHARS.length());
                right = index + 1;
                title = "“" + STROKE_CHARS.charAt(index) + "”字共有几画？";
            } else {
                int a = 1 + s.random.nextInt(20);
                int b = 1 + s.random.nextInt(20);
                boolean plus = s.random.nextBoolean() || a < b;
                right = plus ? a + b : a - b;
                title = a + (plus ? "+" : "-") + b + "=";
            }
            answer = String.valueOf(right);
            options.add(answer);
            while (options.size() < 4) {
                String other = String.valueOf(Math.max(0, right + s.random.nextInt(9) - 4));
                if (!options.contains(other)) {
                    options.add(other);
                }
            }
            Collections.shuffle(options, s.random);
        }
        JsonObject content = new JsonObject();
        content.addProperty("option", String.join("#", options));
        content.addProperty("answer", answer);
        JsonObject question = new JsonObject();
        question.addProperty("title", title);
        question.addProperty("content", content.toString());
        return question;
    }

    // ---------------------------------------------------------------------------- birthdays

    static final String[] RELATIONS = {"01", "伴侣", "#FF7A9C", "02", "同事", "#5B9BF0", "03", "亲人", "#F5A623", "04", "朋友", "#4CC39A"};
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    static final int[] STAR_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    static void birthdays(PlannerServer s) {
        s.on(ApiCode.BirthdayAddAndUpdate, false, (u, d) -> {
            JsonObject birth = num(d, "id") > 0 ? merge(s.existing(u, "birthday", d), d) : d;
            s.store(u, "birthday", birthday(birth));
            JsonObject todo = PlannerServer.linkedTodo(u, "1", num(birth, "id"));
            todo.addProperty("todotype", "1");
            todo.addProperty("title", str(birth, "nickname") + "的生日");
            todo.addProperty("shorttitle", str(birth, "nickname") + "的生日");
            todo.addProperty("aheadday", str(birth, "aheadday"));
            todo.addProperty("todotime", millis(LocalDate.now().plusDays(num(birth, "betweenDay"))));
            todo.addProperty("delstate", 1);
            JsonObject result = new JsonObject();
            result.add("birth", birth);
            JsonArray todos = new JsonArray();
            todos.add(s.store(u, "todo", todo));
            result.add("todolist", todos);
            return result;
        });
        // The birthdays, soonest first, and a line for each one of the coming month.
        s.on(ApiCode.BirthdayTree, false, (u, d) -> {
            List<JsonObject> births = new ArrayList<>();
            for (JsonObject birth : u.kind("birthday").values()) {
                births.add(birthday(birth));
            }
            births.sort((a, b) -> Long.compare(num(a, "betweenDay"), num(b, "betweenDay")));
            JsonArray cat = new JsonArray();
            for (JsonObject birth : births) {
                long days = num(birth, "betweenDay");
                if (days <= 30) {
                    cat.add(days == 0 ? "今天是" + str(birth, "nickname") + "的生日"
                            : "还有" + days + "天就是" + str(birth, "nickname") + "的生日");
                }
            }
            JsonObject result = new JsonObject();
            result.add("cat", cat);
            result.add("birthlist", PlannerServer.array(births));
            return result;
        });
        s.on(ApiCode.BirthdayDelete, false, (u, d) -> {
            long id = num(s.existing(u, "birthday", d), "id");
            u.kind("birthday").remove(id);
            JsonObject todo = PlannerServer.linkedTodo(u, "1", id);
            todo.addProperty("delstate", 0);
            s.store(u, "todo", todo);
            return new JsonObject();
        });
        s.on(ApiCode.BirthdayDetail, false, (u, d) -> PlannerServer.list("birth", birthday(s.existing(u, "birthday", d))));
    }

    /** The birthday's solar date in a year: its own, or that of its lunar day ("yinyang" 0). */
    static LocalDate solarBirthday(JsonObject birth, int year) {
        int month = (int) num(birth, "engmonth");
        int day = (int) num(birth, "engday");
        if (!"0".equals(str(birth, "yinyang"))) {
            return LocalDate.of(year, month, Math.min(day, LocalDate.of(year, month, 1).lengthOfMonth()));
        }
        com.necer.ncalendar.model.Lunar lunar = new com.necer.ncalendar.model.Lunar();
        lunar.lunarYear = year;
        lunar.lunarMonth = month;
        lunar.lunarDay = day;
        lunar.isLeap = "1".equals(str(birth, "isleapmonth"));
        com.necer.ncalendar.model.Solar solar = com.necer.ncalendar.utils.LunarCalendarUtils.lunarToSolar(lunar);
        return LocalDate.of(solar.solarYear, solar.solarMonth, solar.solarDay);
    }

    /** Fills what a Birthday shows from what was sent: its next day, days left, age, words. */
    static JsonObject birthday(JsonObject birth) {
        LocalDate today = LocalDate.now();
        int year = (int) num(birth, "engyear");
        LocalDate next = solarBirthday(birth, today.getYear() - 1);
        for (int y = today.getYear() - 1; next.isBefore(today); y++) {
            next = solarBirthday(birth, y + 1);
        }
        LocalDate born = year > 0 ? solarBirthday(birth, year) : next;
        long days = ChronoUnit.DAYS.between(today, next);
        birth.addProperty("betweenDay", days);
        birth.addProperty("age", year > 0 ? next.getYear() - born.getYear() : 0);
        birth.addProperty("engbirth", millis(born));
        birth.addProperty("pushdate", millis(next.minusDays(num(birth, "aheadday"))));
        birth.addProperty("sortword", next.getMonthValue() + "月" + next.getDayOfMonth() + "日");
        String longword = "0".equals(str(birth, "yinyang"))
                ? "农历" + com.necer.ncalendar.utils.LunarCalendarUtils.getMonthName((int) num(birth, "engmonth"), "1".equals(str(birth, "isleapmonth")))
                + com.necer.ncalendar.utils.LunarCalendarUtils.getDayName((int) num(birth, "engday"))
                : (year > 0 ? year + "年" : "") + num(birth, "engmonth") + "月" + num(birth, "engday") + "日";
        birth.addProperty("longword", longword);
        birth.addProperty("titleword", days == 0 ? "今天" : next.getMonthValue() + "月" + next.getDayOfMonth() + "日");
        if (year > 0) {
            birth.addProperty("animal", String.valueOf(ANIMALS.charAt(Math.floorMod(year - 4, 12))));
            int m = born.getMonthValue() - 1;
            birth.addProperty("starplace", STARS[born.getDayOfMonth() >= STAR_STARTS[m] ? (m + 1) % 12 : m]);
        }
        for (int i = 0; i < RELATIONS.length; i += 3) {
            if (RELATIONS[i].equals(str(birth, "relation"))) {
                birth.addProperty("relationstr", RELATIONS[i + 1]);
                birth.addProperty("color", RELATIONS[i + 2]);
            }
        }
        birth.addProperty("textcolor", "#FFFFFF");
        return birth;
    }

    // ------------------------------------------------------------------------------- menses

    static JsonObject mensesConfig(PlannerServer.Account user) {
        if (!user.config.has("menses")) {
            user.config.add("menses", new JsonObject());
        }
        return user.config.getAsJsonObject("menses");
    }

    static void menses(PlannerServer s) {
        s.on(ApiCode.MensesConfig, false, (u, d) -> {
            JsonObject config = merge(new JsonObject(), mensesConfig(u));
            config.addProperty("isfirsttime", mensesConfig(u).has("cycle") ? "0" : "1");
            return config;
        });
        // The settings; the last period given at the first setup is kept as the first one marked.
        s.on(ApiCode.MensesSetConfig, false, (u, d) -> {
            JsonObject config = mensesConfig(u);
            merge(config, d);
            config.remove("nearlytime");
            u.config.addProperty("bigauntview", str(config, "monthview"));
            if (num(d, "nearlytime") > 0 && u.kind("menses").isEmpty()) {
                LocalDate start = dayOf(num(d, "nearlytime"));
                period(s, u, start, start.plusDays(num(config, "length") - 1));
            }
            JsonObject result = new JsonObject();
            result.add("todolist", mensesTodos(s, u));
            result.add("planlist", new JsonArray());
            return result;
        });
        s.on(ApiCode.MensesMonth, false, (u, d) -> {
            String yearMonth = str(d, "yearmonth");
            return monthResult(s, u, LocalDate.of(Integer.parseInt(yearMonth.substring(0, 4)),
                    Integer.parseInt(yearMonth.substring(4, 6)), 1));
        });
        // "come": a period starts on the day, or the one starting there is taken back; "go": the
        // period (id) ends on the day.
        s.on(ApiCode.DailysoupUpdate, false, (u, d) -> {
            LocalDate day = dayOf(num(d, "daydate"));
            if ("go".equals(str(d, "webinterface"))) {
                JsonObject period = s.existing(u, "menses", d);
                period.addProperty("end", millis(day));
                s.store(u, "menses", period);
            } else {
                JsonObject started = null;
                for (JsonObject period : u.kind("menses").values()) {
                    if (dayOf(num(period, "start")).equals(day)) {
                        started = period;
                    }
                }
                if (started != null) {
                    u.kind("menses").remove(num(started, "id"));
                } else {
                    period(s, u, day, day.plusDays(Math.max(1, num(mensesConfig(u), "length")) - 1));
                }
            }
            return monthResult(s, u, day.withDayOfMonth(1));
        });
        s.on(ApiCode.ChangeRemarks, false, (u, d) -> {
            JsonObject config = mensesConfig(u);
            if (!config.has("remarks")) {
                config.add("remarks", new JsonObject());
            }
            config.getAsJsonObject("remarks").addProperty(dayOf(num(d, "daydate")).toString(), str(d, "remark"));
            return new JsonObject();
        });
    }

    static void period(PlannerServer s, PlannerServer.Account user, LocalDate start, LocalDate end) {
        JsonObject period = new JsonObject();
        period.addProperty("start", millis(start));
        period.addProperty("end", millis(end));
        s.store(user, "menses", period);
    }

    /** The marked periods, by start. */
    static List<JsonObject> periods(PlannerServer.Account user) {
        List<JsonObject> periods = new ArrayList<>(user.kind("menses").values());
        periods.sort((a, b) -> Long.compare(num(a, "start"), num(b, "start")));
        return periods;
    }

    /** The first predicted period start after the last marked one, counted on from it by cycles, after the day. */
    static LocalDate predictedStart(PlannerServer.Account user, LocalDate after) {
        List<JsonObject> periods = periods(user);
        long cycle = Math.max(15, num(mensesConfig(user), "cycle"));
        LocalDate start = dayOf(num(periods.get(periods.size() - 1), "start"));
        while (!start.isAfter(after)) {
            start = start.plusDays(cycle);
        }
        return start;
    }

    /** MensesDayResult: every day of the month from its first day, and the reminders. */
    static JsonObject monthResult(PlannerServer s, PlannerServer.Account user, LocalDate first) {
        JsonArray days = new JsonArray();
        List<JsonObject> periods = periods(user);
        long length = Math.max(1, num(mensesConfig(user), "length"));
        JsonObject remarks = mensesConfig(user).has("remarks") ? mensesConfig(user).getAsJsonObject("remarks") : new JsonObject();
        for (LocalDate day = first; day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
            JsonObject bean = new JsonObject();
            bean.addProperty("daydate", millis(day));
            bean.addProperty("remark", str(remarks, day.toString()));
            bean.addProperty("button", "come");
            bean.addProperty("onoff", "off");
            String type = periods.isEmpty() || day.isBefore(dayOf(num(periods.get(0), "start")).minusDays(28)) ? "gray" : "safe";
            LocalDate nextStart = null;
            for (JsonObject period : periods) {
                LocalDate start = dayOf(num(period, "start"));
                LocalDate end = dayOf(num(period, "end"));
                if (!day.isBefore(start) && !day.isAfter(end)) {
                    type = "aunt";
                    bean.addProperty("id", str(period, "id"));
                    bean.addProperty("button", day.equals(start) ? "come" : "go");
                    bean.addProperty("onoff", day.equals(start) || day.equals(end) ? "on" : "off");
                }
                if (nextStart == null && start.isAfter(day)) {
                    nextStart = start;
                }
            }
            if (!"aunt".equals(type) && !periods.isEmpty()) {
                LocalDate last = dayOf(num(periods.get(periods.size() - 1), "start"));
                if (nextStart == null) {
                    nextStart = predictedStart(user, day);
                    LocalDate predicted = nextStart.minusDays(Math.max(15, num(mensesConfig(user), "cycle")));
                    if (predicted.isAfter(last) && day.isBefore(predicted.plusDays(length))) {
                        type = "auntvo";
                    }
                }
                long toNext = ChronoUnit.DAYS.between(day, nextStart);
                if (!"auntvo".equals(type) && !"gray".equals(type) && toNext >= 10 && toNext <= 19) {
                    type = "egg";
                }
            }
            bean.addProperty("daytype", type);
            bean.addProperty("webinterface", str(bean, "button"));
            days.add(bean);
        }
        JsonObject result = new JsonObject();
        result.add("monthData", days);
        result.add("todolist", mensesTodos(s, user));
        return result;
    }

    /** The reminders that are on: the next period (push1) and the next ovulation day (push2). */
    static JsonArray mensesTodos(PlannerServer s, PlannerServer.Account user) {
        JsonArray todos = new JsonArray();
        JsonObject config = mensesConfig(user);
        for (int push = 1; push <= 2; push++) {
            JsonObject todo = PlannerServer.linkedTodo(user, "8", push);
            boolean on = "1".equals(str(config, "push" + push)) && !user.kind("menses").isEmpty();
            if (!on && !todo.has("id")) {
                continue;
            }
            todo.addProperty("delstate", on ? 1 : 0);
            if (on) {
                LocalDate start = predictedStart(user, LocalDate.now());
                todo.addProperty("todotype", "8");
                todo.addProperty("title", push == 1 ? "经期快到了" : "今天是排卵日");
                todo.addProperty("shorttitle", todo.get("title").getAsString());
                todo.addProperty("todotime", millis(push == 1 ? start.minusDays(1) : start.minusDays(14)));
                todos.add(s.store(user, "todo", todo));
            } else {
                s.store(user, "todo", todo);
            }
        }
        return todos;
    }

    // ------------------------------------------------------------------------- bill reminder

    static JsonObject billConfig(PlannerServer.Account user) {
        if (!user.config.has("billconfig")) {
            user.config.add("billconfig", new JsonObject());
        }
        return user.config.getAsJsonObject("billconfig");
    }

    static void billReminder(PlannerServer s) {
        s.on(ApiCode.BillConfig, false, (u, d) -> billConfig(u));
        // On, with a time (HHmm): a daily reminder to keep the books, as a to-do of subtype 7.
        s.on(ApiCode.UpdateBillConfig, false, (u, d) -> {
            JsonObject config = merge(billConfig(u), d);
            config.addProperty("repeattype", "day");
            JsonObject todo = PlannerServer.linkedTodo(u, "7", 0);
            String time = str(config, "todotime");
            boolean on = "1".equals(str(config, "onoff")) && time.length() == 4;
            JsonArray todos = new JsonArray();
            if (on) {
                LocalDateTime at = LocalDate.now().atTime(LocalTime.of(Integer.parseInt(time.substring(0, 2)),
                        Integer.parseInt(time.substring(2))));
                if (at.isBefore(LocalDateTime.now())) {
                    at = at.plusDays(1);
                }
                todo.addProperty("todotype", "7");
                todo.addProperty("title", "记账提醒");
                todo.addProperty("shorttitle", "记账提醒");
                todo.addProperty("todotime", at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                todo.addProperty("delstate", 1);
                todos.add(s.store(u, "todo", todo));
            } else if (todo.has("id")) {
                todo.addProperty("delstate", 0);
                s.store(u, "todo", todo);
            }
            JsonObject result = new JsonObject();
            result.add("schedulelist", todos);
            result.add("planlist", new JsonArray());
            result.add("appfinisheds", new JsonArray());
            return result;
        });
    }
}
