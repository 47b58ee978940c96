package unnamed;

/**
 * A location fix: where the device was, how exactly, and when.
 */
public class Session {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final long time;

    public Session(double latitude, double longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    /**
     * With no geocoder at hand, the place is given by its coordinates: the latitude here.
     */
    public String getCity() {
        return String.valueOf(latitude);
    }

    /**
     * The longitude, beside getCity's latitude.
     */
    public String getRegion() {
        return String.valueOf(longitude);
    }
}
