/*
 * Plain holder for one entry of the bsa_statistics list in Statistics: an id, a name and four
 * counters for done and required FAS, daily and monthly, all kept as strings exactly as set.
 */
package com.bribero.pakistan.ffa.objects;

public class BSA_Statistics {
    /**
     * Unlike Statistics, no field here has a default, so every getter returns null until its
     * setter runs; callers that parse the counters as numbers must handle that.
     */
    private String id;
    private String name;
    private String monthly_fas_done;
    private String daily_fas_done;
    private String daily_required_fas;
    private String monthly_required_fas;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMonthly_fas_done() {
        return monthly_fas_done;
    }

    public void setMonthly_fas_done(String monthly_fas_done) {
        this.monthly_fas_done = monthly_fas_done;
    }

    public String getDaily_fas_done() {
        return daily_fas_done;
    }

    public void setDaily_fas_done(String daily_fas_done) {
        this.daily_fas_done = daily_fas_done;
    }

    public String getDaily_required_fas() {
        return daily_required_fas;
    }

    public void setDaily_required_fas(String daily_required_fas) {
        this.daily_required_fas = daily_required_fas;
    }

    public String getMonthly_required_fas() {
        return monthly_required_fas;
    }

    public void setMonthly_required_fas(String monthly_required_fas) {
        this.monthly_required_fas = monthly_required_fas;
    }
}
