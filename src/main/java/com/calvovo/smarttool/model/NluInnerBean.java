/*
 * Carries one parsed result from natural-language understanding: a domain, an intent, a score and
 * a payload object. The string constants list the domain values that callers compare against
 * domain. The bean itself never checks domain against them, so any string, including null or an
 * unlisted value, is stored as given. The score is held as a String, so callers must parse it
 * before comparing numerically. NluOutterBean keeps a list of these results.
 */
package com.calvovo.smarttool.model;

import java.io.Serializable;

public class NluInnerBean implements Serializable {

    /**
     * Domain names to compare with getDomain(); compare with "constant.equals(domain)" so a null
     * domain yields false and does not throw.
     */
    public static final String NLU_DOMAIN_ALARM = "alarm";
    public static final String NLU_DOMAIN_MUSIC = "music";
    public static final String NLU_DOMAIN_STORY = "story";
    public static final String NLU_DOMAIN_INSTRUCTION = "instruction";
    public static final String NLU_DOMAIN_WEATHER = "weather";
    public static final String NLU_DOMAIN_RADIO = "radio";
    public static final String NLU_DOMAIN_WEBSITE = "website";
    public static final String NLU_DOMAIN_VIDEO = "video";
    public static final String NLU_DOMAIN_SNS = "sns";
    public static final String NLU_DOMAIN_VEHICLE_INSTRUCTION = "vehicle_instruction";
    public static final String NLU_DOMAIN_CALENDAR = "calendar";
    public static final String NLU_DOMAIN_MAP = "map";
    public static final String NLU_DOMAIN_MOVIE_NEWS = "movie_news";
    public static final String NLU_DOMAIN_MESSAGE = "message";
    public static final String NLU_DOMAIN_TRAIN = "train";
    public static final String NLU_DOMAIN_APP = "app";
    public static final String NLU_DOMAIN_ACCOUNT = "account";
    public static final String NLU_DOMAIN_FLIGHT = "flight";
    public static final String NLU_DOMAIN_JOKE = "joke";
    public static final String NLU_DOMAIN_NOVEL = "novel";
    public static final String NLU_DOMAIN_PLAYER = "player";
    public static final String NLU_DOMAIN_PERSON = "person";
    public static final String NLU_DOMAIN_PHONE_CHARGES = "phone_charges";
    public static final String NLU_DOMAIN_RECIPE = "recipe";
    public static final String NLU_DOMAIN_TELEPHONE = "telephone";
    public static final String NLU_DOMAIN_CONTACT = "contact";
    public static final String NLU_DOMAIN_TRAVEL = "travel";
    public static final String NLU_DOMAIN_HOTEL = "hotel";
    public static final String NLU_DOMAIN_TRANSLATION = "translation";
    public static final String NLU_DOMAIN_STOCK = "stock";
    public static final String NLU_DOMAIN_NAVIGATE_INSTRUCTION = "navigate_instruction";
    public static final String NLU_DOMAIN_SETTING = "setting";
    public static final String NLU_DOMAIN_SEARCH = "search";
    public static final String NLU_DOMAIN_TV_SHOW = "tv_show";
    public static final String NLU_DOMAIN_TV_INSTRUCTION = "tv_instruction";


    private String domain;

    private String intent;

    /**
     * Kept as text; a numeric comparison needs parsing first and must handle null or non-numeric
     * values.
     */
    private String score;

    /**
     * Payload typed as NluBaseBean; its structure depends on that class, not on domain.
     */
    private NluBaseBean object;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public NluBaseBean getObject() {
        return object;
    }

    public void setObject(NluBaseBean object) {
        this.object = object;
    }

    /**
     * Wraps object in quotes and concatenates it, so the output calls the payload's toString, and
     * a null payload prints as 'null'.
     */
    @Override
    public String toString() {
        return "NluInnerBean{" +
                "domain='" + domain + '\'' +
                ", intent='" + intent + '\'' +
                ", score='" + score + '\'' +
                ", object='" + object + '\'' +
                '}';
    }
}
