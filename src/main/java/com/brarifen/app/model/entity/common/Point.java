/*
 * Holds a latitude and longitude pair as boxed Doubles. The empty constructor leaves both null,
 * and the two-argument one sets both at once, latitude first, then longitude.
 */
package com.brarifen.app.model.entity.common;

import com.brarifen.app.model.entity.Entity;

public class Point extends Entity{

    private Double Latitude;
    private Double Longitude;

    public Point() {
    }

    public Point(Double latitude, Double longitude) {
        Latitude = latitude;
        Longitude = longitude;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }
}
