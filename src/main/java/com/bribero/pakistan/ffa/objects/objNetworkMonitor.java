/*
 * Keeps received and transmitted totals for a day, a week and a month, each in its own rxtx pair
 * starting at 0.
 */
package com.bribero.pakistan.ffa.objects;

public class objNetworkMonitor {

    private rxtx day = new rxtx();
    private rxtx week = new rxtx();
    private rxtx month = new rxtx();

    public objNetworkMonitor() {}

    public rxtx getDay() {
        return day;
    }

    public void setDay(rxtx day) {
        this.day = day;
    }

    public rxtx getWeek() {
        return week;
    }

    public void setWeek(rxtx week) {
        this.week = week;
    }

    public rxtx getMonth() {
        return month;
    }

    public void setMonth(rxtx month) {
        this.month = month;
    }

    /**
     * Lists each period as rx then tx, separated by a colon, e.g. "Day=10:20 Week=30:40
     * Month=50:60"; a null period stored through a setter would make this throw.
     */
    @Override
    public String toString(){
        String retValue = "";
        retValue += "Day=" + day.getRx() +":"+day.getTx();
        retValue += " Week=" + week.getRx() +":"+week.getTx();
        retValue += " Month=" + month.getRx() +":"+month.getTx();
        return retValue;
    }

    /**
     * Non-static inner class, so each pair is tied to an enclosing monitor.
     */
    public class rxtx {
        private long tx = 0;
        private long rx = 0;

        public rxtx() {
        }

        public long getTx() {
            return tx;
        }

        public void setTx(long tx) {
            this.tx = tx;
        }

        public long getRx() {
            return rx;
        }

        public void setRx(long rx) {
            this.rx = rx;
        }

    }

}
