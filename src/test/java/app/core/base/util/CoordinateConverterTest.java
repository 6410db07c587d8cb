/*
 * Checks CoordinateConverter on one point inside China, with the toGoogleCoordinate result checked
 * to within 2e-5 and the toBaiduCoordinate result to 1e-6. It also checks that a point outside
 * China passes through unchanged, and that a latitude of 95 or a longitude of 200 gives null.
 */
package app.core.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CoordinateConverterTest {
    @Test
    public void convertsBeijingAndHandlesOutOfRange() {
        // GCJ-02 (39.915, 116.404) near Tiananmen: published WGS-84 and BD-09 values.
        assertArrayEquals(new double[]{39.913596, 116.397756}, CoordinateConverter.toGoogleCoordinate(39.915, 116.404), 2e-5);
        assertArrayEquals(new double[]{39.921337, 116.410369}, CoordinateConverter.toBaiduCoordinate(39.915, 116.404), 1e-6);
        // Outside China GCJ-02 is WGS-84; invalid points give null.
        assertArrayEquals(new double[]{48.8584, 2.2945}, CoordinateConverter.toGoogleCoordinate(48.8584, 2.2945), 0);
        assertNull(CoordinateConverter.toGoogleCoordinate(95, 116.4));
        assertNull(CoordinateConverter.toBaiduCoordinate(39.9, 200));
    }
}
