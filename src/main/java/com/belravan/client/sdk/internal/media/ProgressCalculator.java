package com.belravan.client.sdk.internal.media;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works out the progress of a video conversion from its log: the input duration and the last
 * reported output time, both as hh:mm:ss.xx.
 */
public class ProgressCalculator {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private volatile boolean finished;
    private double durationSeconds;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void initCalcParamsForNextInter() {
        durationSeconds = 0;
    }

    /**
     * Percent of the input converted so far, 0 while the duration or the time is not known yet.
     */
    public int calcProgress(String log) {
        if (durationSeconds <= 0) {
            Matcher duration = DURATION.matcher(log);
            if (!duration.find()) {
                return 0;
            }
            durationSeconds = seconds(duration);
        }
        Matcher time = TIME.matcher(log);
        double lastTime = -1;
        while (time.find()) {
            lastTime = seconds(time);
        }
        if (lastTime < 0 || durationSeconds <= 0) {
            return 0;
        }
        return (int) Math.min(100, lastTime * 100 / durationSeconds);
    }

    private static double seconds(Matcher matcher) {
        return Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                + Double.parseDouble(matcher.group(3));
    }
}
