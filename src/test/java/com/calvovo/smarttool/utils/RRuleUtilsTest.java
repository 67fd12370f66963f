/*
 * Checks RRuleUtils in both directions: building an RRULE string for a repeat code and reading the
 * code back, adding, replacing and reading UNTIL, and parsing a rule into a map of indexes. Times
 * come from Calendar.getInstance, so only the weekday of the chosen date matters.
 */
package com.calvovo.smarttool.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Repeat rules: what the repeat codes of a schedule become as RRULEs, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class RRuleUtilsTest {

    @Test
    public void repeatCodesRoundTripThroughTheirRules() {
        Calendar friday = Calendar.getInstance();
        // 8 March 2019 is a Friday, which gives BYDAY=FR; the seconds and millis are left as they
        // are because the rule does not use them.
        friday.set(2019, Calendar.MARCH, 8, 10, 0);
        String weekly = RRuleUtils.buildRuleForCode("w", friday.getTimeInMillis(), "20190312");
        // The fields come in the order FREQ, WKST, UNTIL, BYDAY, each ending with a semicolon.
        assertEquals("FREQ=WEEKLY;WKST=MO;UNTIL=20190312;BYDAY=FR;", weekly);
        assertEquals("w", RRuleUtils.getRuleCode(weekly));
        assertEquals("w2", RRuleUtils.getRuleCode(RRuleUtils.buildRuleForCode("w2", 0, null)));
        assertEquals("d", RRuleUtils.getRuleCode(RRuleUtils.buildRuleForCode("d", 0, "0")));
        assertEquals("m", RRuleUtils.getRuleCode(RRuleUtils.buildRuleForCode("m", 0, null)));
        assertEquals("y", RRuleUtils.getRuleCode(RRuleUtils.buildRuleForCode("y", 0, null)));
        // Code "0" builds no rule.
        assertNull(RRuleUtils.buildRuleForCode("0", 0, null));
    }

    @Test
    public void untilIsAddedReplacedAndReadBack() {
        String daily = RRuleUtils.buildRuleForCode("d", 0, null);
        // A rule without UNTIL reads back as "0".
        assertEquals("0", RRuleUtils.getUntil(daily));
        String ended = RRuleUtils.appendUntil(daily, "20200101");
        assertEquals("20200101", RRuleUtils.getUntil(ended));
        // A second appendUntil replaces the old date rather than adding another.
        assertEquals("20210505", RRuleUtils.getUntil(RRuleUtils.appendUntil(ended, "20210505")));
        // An empty date leaves the rule unchanged.
        assertEquals(ended, RRuleUtils.appendUntil(ended, ""));
    }

    @Test
    public void parseRuleGivesIndexesAndTheRawUntil() {
        HashMap<String, Object> parsed = RRuleUtils.parseRule("FREQ=WEEKLY;WKST=MO;UNTIL=20190312;BYDAY=FR,TH,MO;");
        // FREQ, WKST and BYDAY come back as indexes, with WEEKLY and MO both 1; BYDAY keeps the
        // listed order, so FR,TH,MO gives 5,4,1, while UNTIL stays the raw string.
        assertEquals(1, parsed.get(RRuleUtils.KEY_FREQ));
        assertEquals(1, parsed.get(RRuleUtils.KEY_WKST));
        assertEquals("20190312", parsed.get(RRuleUtils.KEY_UNTIL));
        assertArrayEquals(new int[]{5, 4, 1}, (int[]) parsed.get(RRuleUtils.KEY_BYDAY));
    }
}
