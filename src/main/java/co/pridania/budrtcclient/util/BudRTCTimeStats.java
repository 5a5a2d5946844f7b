/*
 * Measures wall-clock durations of the phases listed in Metric, keyed by each constant's name. A
 * start call stores a fresh entry, replacing any earlier one for that metric; an end call fills in
 * its end time and duration; getTimeStats reports them in enum declaration order.
 */
package co.pridania.budrtcclient.util;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BudRTCTimeStats {


    public enum Metric {
        BudRTCTimeStatsMetricToSignaling,
        BudRTCTimeStatsMetricSignaling,
        BudRTCTimeStatsMetricConnect,
        BudRTCTimeStatsMetricTotal,
    }

    private final Map<String, TimeStat> timeStats = new HashMap<String, TimeStat>();

    private class TimeStat {
        public Date start       = null;
        public Date end         = null;
        public long duration     = 0;
    }

    public BudRTCTimeStats() {

    }

    public void metricTimeStart(Metric metric) {
        String metricName = metric.toString();

        TimeStat timeStat = new TimeStat();
        timeStat.start = new Date();
        timeStats.put(metricName, timeStat);
    }

    /**
     * Does nothing if the metric was never started; calling it again recomputes the duration from
     * the same start.
     */
    public void metricTimeEnd(Metric metric) {
        String metricName = metric.toString();

        TimeStat timeStat = timeStats.get(metricName);
        if (timeStat != null) {
            timeStat.end = new Date();
            timeStat.duration = timeStat.end.getTime() - timeStat.start.getTime();
            timeStats.put(metricName, timeStat);
        }
    }

    /**
     * Unstarted metrics are skipped, while started but unfinished ones report "0ms", e.g.
     * "BudRTCTimeStatsMetricConnect: 0ms".
     */
    public List<String> getTimeStats() {
        List<String> stats = new LinkedList<String>();

        for (Metric metric : Metric.values()) {
            TimeStat timeStat = timeStats.get(metric.toString());
            if (timeStat != null) {
                stats.add(metric.toString() + ": " + timeStat.duration + "ms");
            }
        }

        return stats;
    }
}
