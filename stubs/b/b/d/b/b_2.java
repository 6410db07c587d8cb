// Stands in for the ad SDK's obfuscated ad-info class b.b.d.b.b_2: carries the ad id.
package b.b.d.b;

public class b_2 {
    public final String a;

    public b_2(String adId) {
        a = adId;
    }
}
