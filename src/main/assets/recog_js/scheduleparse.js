/*
 * Schedule text parser, run by ScheduleParser (J2V8).
 * parseSchedule(text) finds the first date/time phrase in the text, such as "明天下午3点",
 * "下周五", "5月20日 8:30", "10号晚上" or "2小时后", and returns the JSON of a TodoData:
 *   title          the text as typed
 *   shorttitle     the text without the phrase (the text itself when nothing else is left)
 *   timeexpression the phrase, as it stands in the text (absent when there is none)
 *   todotime       the time it names, in epoch milliseconds (0 when there is none)
 *   todotype, todosubtype  "s" (a timed schedule) or "t" (a to-do without a time)
 *   importance 2 and todoclassifyid 7: the default importance and category ("默认").
 * A date with no hour is set at 9:00; a time of day with no date that has already passed today
 * falls on tomorrow; a month and day with no year that have passed this year fall in next year, and a
 * day of the month alone falls on the first day with that number that has not passed.
 */
var DIGITS = {'零': 0, '〇': 0, '一': 1, '二': 2, '两': 2, '三': 3, '四': 4, '五': 5, '六': 6, '七': 7, '八': 8, '九': 9};
var NUM = '([0-9]{1,4}|[零〇一二两三四五六七八九十]{1,3})';
var DAY_WORDS = {'今天': 0, '今日': 0, '今早': 0, '今晚': 0, '明天': 1, '明日': 1, '明早': 1, '明晚': 1, '后天': 2, '大后天': 3};
var PERIOD_HOURS = {'凌晨': 5, '早上': 8, '早晨': 8, '上午': 9, '中午': 12, '下午': 15, '傍晚': 18, '晚上': 20};

var RELATIVE = new RegExp('(半|' + NUM + ')个?(小时|钟头|分钟)[以之]?后');
var PHRASE = new RegExp(
    '(大后天|后天|明天|明日|今天|今日|今早|今晚|明早|明晚'
    + '|' + NUM + '天[以之]?后'
    + '|(下下|下|这|本)?(?:周|星期|礼拜)([一二三四五六日天1-7])'
    + '|(?:' + NUM + '年)?' + NUM + '月' + NUM + '[日号]?'
    + '|' + NUM + '[日号])?\\s*'
    + '(凌晨|早上|早晨|上午|中午|下午|傍晚|晚上)?\\s*'
    + '(?:' + NUM + '(?:点|时|:|：)(?:(半)|(一刻)|(三刻)|' + NUM + '分?)?)?', 'g');

function toNumber(s) {
    if (/^[0-9]+$/.test(s)) {
        return parseInt(s, 10);
    }
    var ten = s.indexOf('十');
    if (ten < 0) {
        return DIGITS[s.charAt(0)];
    }
    var tens = ten === 0 ? 1 : DIGITS[s.charAt(ten - 1)];
    var ones = ten === s.length - 1 ? 0 : DIGITS[s.charAt(ten + 1)];
    return tens * 10 + ones;
}

function findPhrase(text) {
    var m;
    PHRASE.lastIndex = 0;
    while ((m = PHRASE.exec(text)) !== null) {
        if (m[1] || m[9] || m[10]) {
            return m;
        }
        PHRASE.lastIndex = m.index + 1;
    }
    return null;
}

function timeOf(m, now) {
    // Groups: 1 day part, 2 days later, 3 week prefix, 4 weekday, 5 year, 6 month, 7 day of month,
    // 8 day alone, 9 period, 10 hour, 11 半, 12 一刻, 13 三刻, 14 minute.
    var date = new Date(now.getFullYear(), now.getMonth(), now.getDate());
    var dayWord = m[1];
    var period = m[9];
    if (DAY_WORDS[dayWord] !== undefined) {
        date.setDate(date.getDate() + DAY_WORDS[dayWord]);
        if (!period && dayWord.charAt(1) === '晚') {
            period = '晚上';
        } else if (!period && dayWord.charAt(1) === '早') {
            period = '早上';
        }
    } else if (m[2]) {
        date.setDate(date.getDate() + toNumber(m[2]));
    } else if (m[4]) {
        var target = (m[4] === '日' || m[4] === '天') ? 7 : toNumber(m[4]);
        var today = (date.getDay() + 6) % 7 + 1;
        var weeks = m[3] === '下下' ? 2 : m[3] === '下' ? 1 : 0;
        if (!m[3] && target < today) {
            weeks = 1;
        }
        date.setDate(date.getDate() + target - today + weeks * 7);
    } else if (m[6]) {
        date = new Date(m[5] ? toNumber(m[5]) : date.getFullYear(), toNumber(m[6]) - 1, toNumber(m[7]));
        if (!m[5] && date.getTime() < new Date(now.getFullYear(), now.getMonth(), now.getDate()).getTime()) {
            date.setFullYear(date.getFullYear() + 1);
        }
    } else if (m[8]) {
        var day = toNumber(m[8]);
        date = new Date(now.getFullYear(), now.getMonth() + (day < now.getDate() ? 1 : 0), day);
        if (date.getDate() !== day) { // a day the month lacks rolled into the next, which has it
            date.setDate(day);
        }
    }
    var hour = 9;
    var minute = 0;
    if (m[10]) {
        hour = toNumber(m[10]);
        minute = m[11] ? 30 : m[12] ? 15 : m[13] ? 45 : m[14] ? toNumber(m[14]) : 0;
        if ((period === '下午' || period === '傍晚' || period === '晚上') && hour < 12) {
            hour += 12;
        } else if (period === '中午' && hour < 6) {
            hour += 12;
        }
    } else if (period) {
        hour = PERIOD_HOURS[period];
    }
    date.setHours(hour, minute, 0, 0);
    if (!dayWord && date.getTime() < now.getTime()) {
        date.setDate(date.getDate() + 1);
    }
    return date.getTime();
}

function parseSchedule(text) {
    var now = new Date();
    var result = {title: text, shorttitle: text, todotime: 0, todotype: 't', todosubtype: 't',
        importance: 2, todoclassifyid: 7};
    var expression = null;
    var relative = RELATIVE.exec(text);
    var m = findPhrase(text);
    if (relative && (!m || relative.index <= m.index)) {
        expression = relative[0];
        var amount = relative[1] === '半' ? 0.5 : toNumber(relative[2]);
        var unit = relative[3] === '分钟' ? 60000 : 3600000;
        result.todotime = now.getTime() + Math.round(amount * unit);
    } else if (m) {
        expression = m[0].replace(/\s+$/, '');
        result.todotime = timeOf(m, now);
    }
    if (expression) {
        var rest = text.replace(expression, '').replace(/^[\s,，.。:：]+|[\s,，.。:：]+$/g, '');
        result.timeexpression = expression;
        result.shorttitle = rest.length > 0 ? rest : text;
        result.todotype = 's';
        result.todosubtype = 's';
    }
    return JSON.stringify(result);
}
