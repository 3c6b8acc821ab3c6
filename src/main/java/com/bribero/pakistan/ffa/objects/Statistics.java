/*
 * Holds visit, FAS and meeting counters together with an app version, a phone string, meeting
 * stats and a list of BSA_Statistics. The counters are strings, not numbers, so any arithmetic is
 * left to callers that parse them. Getters return the stored references directly, so a caller
 * changing the returned list changes this object.
 */
package com.bribero.pakistan.ffa.objects;

import java.util.List;

public class Statistics {

    /**
     * The seven visit, FAS and meeting-required counters default to "0" and read as zero before
     * anything is set, while app_version, zm_phone, meetings_done, meetings_stats and
     * bsa_statistics stay null until set, so callers must null-check those.
     */
    private String dailyvisit = "0";
    private String dailyondemandvisit = "0";

    private String fas_required_daily = "0";
    private String monthlyvisit ="0";
    private String monthlyondemandvisit ="0";

    private String fas_required_monthly = "0";
    private String meeting_required="0";
    private String app_version;
    private String zm_phone;
    /**
     * Has no "0" default, unlike the counters above, so it may read null while they read "0".
     */
    private String meetings_done ;
    private SOMeetingStats meetings_stats;
    /**
     * No list is created here; getBsa_statistics returns null until setBsa_statistics runs.
     */
    private List<BSA_Statistics> bsa_statistics;

    public Statistics() {
    }

    public String getMeetings_done() {
        return meetings_done;
    }

    public void setMeetings_done(String meetings_done) {
        this.meetings_done = meetings_done;
    }

    public SOMeetingStats getMeetings_stats() {
        return meetings_stats;
    }

    public void setMeetings_stats(SOMeetingStats meetings_stats) {
        this.meetings_stats = meetings_stats;
    }

    public String getDailyvisit() {
        return dailyvisit;
    }

    public void setDailyvisit(String dailyvisit) {
        this.dailyvisit = dailyvisit;
    }

    public String getFas_required_daily() {
        return fas_required_daily;
    }

    public void setFas_required_daily(String fas_required_daily) {
        this.fas_required_daily = fas_required_daily;
    }

    public String getMonthlyvisit() {
        return monthlyvisit;
    }

    public void setMonthlyvisit(String monthlyvisit) {
        this.monthlyvisit = monthlyvisit;
    }

    public String getFas_required_monthly() {
        return fas_required_monthly;
    }

    public void setFas_required_monthly(String fas_required_monthly) {
        this.fas_required_monthly = fas_required_monthly;
    }

    public String getMeeting_required() {
        return meeting_required;
    }

    public void setMeeting_required(String meeting_required) {
        this.meeting_required = meeting_required;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getZm_phone() {
        return zm_phone;
    }

    public void setZm_phone(String zm_phone) {
        this.zm_phone = zm_phone;
    }

    public List<BSA_Statistics> getBsa_statistics() {
        return bsa_statistics;
    }

    public void setBsa_statistics(List<BSA_Statistics> bsa_statistics) {
        this.bsa_statistics = bsa_statistics;
    }

    public String getDailyondemandvisit() {
        return dailyondemandvisit;
    }

    public void setDailyondemandvisit(String dailyondemandvisit) {
        this.dailyondemandvisit = dailyondemandvisit;
    }

    public String getMonthlyondemandvisit() {
        return monthlyondemandvisit;
    }

    public void setMonthlyondemandvisit(String monthlyondemandvisit) {
        this.monthlyondemandvisit = monthlyondemandvisit;
    }
}
