/*
 * Converts GCJ-02 points to WGS-84 by iteratively inverting the forward offset formula, and to
 * BD-09 by a closed-form rotation and shift.
 */
package app.core.base.util;

/**
 * Converts the map's GCJ-02 coordinates to WGS-84 (Google) and BD-09 (Baidu). Results are {latitude, longitude};
 * outside China GCJ-02 is WGS-84, so toGoogleCoordinate returns the point as is; an invalid point gives null.
 */
public class CoordinateConverter {
    /**
     * A and EE set the metres-to-degrees scale in toGcj; X_PI scales the small Baidu
     * perturbations.
     */
    private static final double A = 6378245.0, EE = 0.00669342162296594323, X_PI = Math.PI * 3000.0 / 180.0;

    public static double[] toGoogleCoordinate(double lat, double lon) {
        if (!valid(lat, lon)) return null;
        if (outOfChina(lat, lon)) return new double[]{lat, lon};
        double wLat = lat, wLon = lon;
        // Fixed-point inversion: guess the WGS point, push it through the forward offset, and move
        // the guess by the residual. For example, if the offset adds 0.002° of latitude, the first
        // pass lowers the guess by about 0.002°, and later passes correct what remains.
        for (int i = 0; i < 10; i++) {
            double[] g = toGcj(wLat, wLon);
            double dLat = lat - g[0], dLon = lon - g[1];
            wLat += dLat;
            wLon += dLon;
            // 1e-10 degrees is about 0.01 mm on the ground; if the loop never gets there, the
            // tenth guess is returned.
            if (Math.abs(dLat) < 1e-10 && Math.abs(dLon) < 1e-10) break;
        }
        return new double[]{wLat, wLon};
    }

    public static double[] toBaiduCoordinate(double lat, double lon) {
        if (!valid(lat, lon)) return null;
        // Treats (lon, lat) as a vector; z is its slightly perturbed length and theta its slightly
        // perturbed angle.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // Returns latitude first, from the sine term, then adds the fixed shifts of 0.006 to
        // latitude and 0.0065 to longitude.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static boolean valid(double lat, double lon) {
        return Math.abs(lat) <= 90 && Math.abs(lon) <= 180;
    }

    private static boolean outOfChina(double lat, double lon) {
        // A plain rectangle, so points near the border but outside China still get the offset.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    // WGS-84 to GCJ-02, the published offset formula.
    private static double[] toGcj(double lat, double lon) {
        // The polynomial and sine terms are evaluated relative to (105°E, 35°N) and give offsets
        // in metres.
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI, magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat), sqrtMagic = Math.sqrt(magic);
        // Converts the latitude offset from metres to degrees using the meridian's radius of
        // curvature at this latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        // Converts the longitude offset to degrees using the radius of the parallel, which shrinks
        // with cos(latitude).
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }
}
