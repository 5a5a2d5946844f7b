/*
 * Holds the settings a client needs to reach the service: bundle and application credentials, base
 * URLs for the API, RTU and balancer endpoints, and an XMPP host name, all set through plain
 * chained setters with no validation. Two static helpers convert between Joda DateTime values and
 * the server's ISO date-time strings, which carry no zone designator. Parsing appends a 'Z' so the
 * text is read as UTC, and formatting strips the final character of DateTime.toString().
 */
package com.belravan.client.sdk.dataobjects;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ApiConfiguration {

    private String bundleId;
    private String applicationKey;
    private String applicationSecret;
    private String apiBaseURLString;
    private String rtuBaseURLString;
    private String balancerBaseURLString;
    private String xmppStreamHostName;

    public String getBundleId() {
        return bundleId;
    }

    /**
     * Each setter stores its value as given, null included, and returns this so a whole
     * configuration can be built in one chained expression.
     */
    public ApiConfiguration setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public ApiConfiguration setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
        return this;
    }

    public String getApplicationSecret() {
        return applicationSecret;
    }

    public ApiConfiguration setApplicationSecret(String applicationSecret) {
        this.applicationSecret = applicationSecret;
        return this;
    }

    public String getApiBaseURLString() {
        return apiBaseURLString;
    }

    public ApiConfiguration setApiBaseURLString(String apiBaseURLString) {
        this.apiBaseURLString = apiBaseURLString;
        return this;
    }

    public String getRtuBaseURLString() {
        return rtuBaseURLString;
    }

    public ApiConfiguration setRtuBaseURLString(String rtuBaseURLString) {
        this.rtuBaseURLString = rtuBaseURLString;
        return this;
    }

    public String getBalancerBaseURLString() {
        return balancerBaseURLString;
    }

    public ApiConfiguration setBalancerBaseURLString(String balancerBaseURLString) {
        this.balancerBaseURLString = balancerBaseURLString;
        return this;
    }

    public String getXmppStreamHostName() {
        return xmppStreamHostName;
    }

    public ApiConfiguration setXmppStreamHostName(String xmppStreamHostName) {
        this.xmppStreamHostName = xmppStreamHostName;
        return this;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("bundleId", bundleId)
                .add("applicationKey", applicationKey)
                .add("applicationSecret", applicationSecret)
                .add("apiBaseURLString", apiBaseURLString)
                .add("rtuBaseURLString", rtuBaseURLString)
                .add("balancerBaseURLString", balancerBaseURLString)
                .add("xmppStreamHostName", xmppStreamHostName)
                .toString();
    }

    /*
    The ISO string specified by server - without Z or offset specification
 */
    private static final DateTimeFormatter ISO_DATE_TIME_PARSER = ISODateTimeFormat.dateTimeParser();

    /**
     * Returns null for null or empty input. Otherwise the UTC marker is added, the text is parsed
     * with Joda's general ISO parser, and the result is converted to the UTC zone.
     */
    public static DateTime parseServerSpecifiedDateTimeIso(final String serverDateTimeIso) {
        DateTime result = null;

        if (!Strings.isNullOrEmpty(serverDateTimeIso)) {

            String withUtc = serverDateTimeIso;
            final int lastCharIndex = serverDateTimeIso.length() - 1;
            // Only a final 'Z' is recognised. Text of length n without it becomes n+1 characters
            // ending in 'Z', so a zone-less server time is taken as UTC rather than the device's
            // default zone.
            if (serverDateTimeIso.charAt(lastCharIndex) != 'Z') {
                withUtc = withUtc + "Z";
            }
            // parseDateTime throws IllegalArgumentException for text the ISO parser cannot read,
            // so a malformed server value reaches the caller as that exception.
            result = ISO_DATE_TIME_PARSER.parseDateTime(withUtc).withZone(DateTimeZone.UTC);
        }

        return result;
    }

    public static String stringFromServerSpecifiedDateTime(final DateTime dateTime) {

        /*
            Drops the last character of toString() (the trailing 'Z' of a UTC time),
            giving the server's form without a zone designator.
         */
        String result = null;
        // A null DateTime yields null, mirroring how the parser handles empty input.
        if (dateTime != null) {
            final String dateTimeString = dateTime.toString();
            result = dateTimeString.substring(0, dateTimeString.length() - 1);
        }

        return result;
    }
}
