/*
 * Plain mutable holder for one logged security event: its time, event, severity, action, position,
 * address, user info, map image bytes and extra text. The field set matches the columns of the
 * security actions table built in SecurityContentProvider. The constructors form a ladder in which
 * each one sets a few more fields. Any field a constructor does not set keeps its default: empty
 * strings, a null map, and the unset coordinate constant for both latitude and longitude.
 */
package com.example.secureapp.database;

import com.example.secureapp.AppConstants;

public class SecurityActionRecord {
    /**
     * Kept as free text; no date format is checked or enforced here.
     */
    public String datetime = "";
    /**
     * An unset location holds AppConstants.UNSET_COORDINATE rather than 0, so checks for a
     * missing position must compare against that constant.
     */
    public double longitude = AppConstants.UNSET_COORDINATE;
    public double latitude = AppConstants.UNSET_COORDINATE;
    public String securityAction = "";
    public String securitySeverity ="";
    public String securityEvent ="";
    public String userInfo = "";
    public String address = "";
    /**
     * Null means the record carries no map image; when set it holds raw bytes, matching the
     * table's BLOB column.
     */
    public byte[] staticMap = null;
    public String extraInfo = "";

    /**
     * Reassigns every field to the same value its initializer already gave, so a record built this
     * way equals one with all defaults.
     */
    public SecurityActionRecord() {
        datetime = "";
        longitude = AppConstants.UNSET_COORDINATE;
        latitude = AppConstants.UNSET_COORDINATE;
        securityAction = "";
        securitySeverity ="";
        securityEvent ="";
        userInfo = "";
        address = "";
        staticMap = null;
        extraInfo = "";
    }

    /**
     * Parameters come as event then severity, the order every caller passes them in. Arguments are stored as given, so a null replaces the empty-string default.
     */
    public SecurityActionRecord(String datetime, String event, String severity) {
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
    }
    /**
     * Adds the action; position, address, user info, map and extra info keep their defaults.
     */
    public SecurityActionRecord(String datetime, String event, String severity, String action) {
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
        this.securityAction = action;
    }
    /**
     * Takes latitude before longitude, although the fields are declared longitude first; e.g.
     * passing 51.5 then -0.1 sets latitude 51.5 and longitude -0.1.
     */
    public SecurityActionRecord(String datetime, String event, String severity, String action,
                                double latitude,
                                double longitude) {
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
        this.securityAction = action;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    /**
     * Sets an address without coordinates, so both coordinates stay at the unset constant and the
     * record has an address but no position.
     */
    public SecurityActionRecord(String datetime, String event, String severity, String action,
                                String address) {
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
        this.securityAction = action;
        this.address = address;
    }
    /**
     * Address comes before the coordinates here, which again come in latitude, longitude order.
     */
    public SecurityActionRecord(String datetime, String event, String severity, String action,
                                String address, double latitude, double longitude) {
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
        this.securityAction = action;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
    public SecurityActionRecord(String datetime, String event, String severity, String action,
                                String address, double latitude, double longitude, String userInfo) {
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
        this.securityAction = action;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userInfo = userInfo;
        this.address = address;
    }
    public SecurityActionRecord(String datetime, String event, String severity, String action,
                                String address, double latitude,
                                double longitude, String userInfo,
                                byte[] staticMap) {
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
        this.securityAction = action;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userInfo = userInfo;
        // The array reference itself is stored, so later changes to the caller's array show up in
        // this record.
        this.staticMap = staticMap;
        this.address = address;
    }
    public SecurityActionRecord(String datetime, String event, String severity, String action,
                                String address, double latitude, double longitude, String userInfo,
                                byte[] staticMap, String extraInfo) {
        // The only constructor that sets every field, extraInfo included.
        this.datetime = datetime;
        this.securityEvent = event;
        this.securitySeverity = severity;
        this.securityAction = action;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userInfo = userInfo;
        this.staticMap = staticMap;
        this.address = address;
        this.extraInfo = extraInfo;
    }
}
