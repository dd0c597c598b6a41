// Stand-in for the geolocator plugin's ErrorCodes (minified name): toString() is the code, a() the description.
package n4;

public enum b_2 {
    errorWhileAcquiringPosition("ERROR_WHILE_ACQUIRING_POSITION", "An unexpected error occurred while trying to acquire the device's position."),
    locationServicesDisabled("LOCATION_SERVICES_DISABLED", "Location services are disabled. To receive location updates the location services should be enabled.");

    private final String code;
    private final String description;

    b_2(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String a() {
        return description;
    }

    @Override
    public String toString() {
        return code;
    }
}
