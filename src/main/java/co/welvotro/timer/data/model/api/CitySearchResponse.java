package co.welvotro.timer.data.model.api;

import co.welvotro.android.common.model.City;

import java.util.List;

/** The cities that match a search term, and how many matched. */
public class CitySearchResponse {

    private int total;
    private List<City> cities;

    public int getTotal() {
        return total;
    }

    public List<City> getCities() {
        return cities;
    }
}
