package co.welvotro.timer.data.model.api;

/** Profile fields to change; only those set are sent. The location is a city id. */
public class UpdateUserProfileRequest {

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
