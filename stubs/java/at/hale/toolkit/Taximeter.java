// Stand-in for the Hale taximeter, a Bluetooth device that can't be had here. Its stored trip is
// the run's input: the system property hale.trip, the trip's total in pounds; none by default.
package at.hale.toolkit;

public class Taximeter {
    /** The trip stored in the taximeter, or null when it holds none. */
    public Trip getStoredTrip() {
        String total = System.getProperty("hale.trip");
        return total == null ? null : new Trip(Double.parseDouble(total));
    }
}
