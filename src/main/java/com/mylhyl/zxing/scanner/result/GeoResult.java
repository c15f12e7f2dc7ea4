/*
 * Copies the latitude, longitude, altitude and query out of a ZXing GeoParsedResult once, in the
 * constructor, into final fields. After that the getters only return those stored values and never
 * read the parsed result again.
 */
package com.mylhyl.zxing.scanner.result;

import com.google.zxing.client.result.GeoParsedResult;

/**
 * Geo location result.
 */
public class GeoResult extends ScanResult {

    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final String query;

    public GeoResult(GeoParsedResult geoParsedResult) {
        latitude = geoParsedResult.getLatitude();
        longitude = geoParsedResult.getLongitude();
        altitude = geoParsedResult.getAltitude();
        query = geoParsedResult.getQuery();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getQuery() {
        return query;
    }

}
