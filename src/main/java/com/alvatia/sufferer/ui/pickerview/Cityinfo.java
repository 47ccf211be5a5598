/*
 * Serializable value holder pairing a city id with a city name, both kept as strings, with plain
 * getters, setters and a bracketed toString for display or logging.
 */
package com.alvatia.sufferer.ui.pickerview;

import java.io.Serializable;

public class Cityinfo implements Serializable {
    private String id;
    private String city_name;

    public String getCity_name() {
        return city_name;
    }

    public String getId() {
        return id;
    }

    public void setCity_name(String cityName) {
        this.city_name = cityName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Cityinfo [id=" + id + ", city_name=" + city_name + "]";
    }
}
