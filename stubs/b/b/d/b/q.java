// Stands in for the ad SDK's obfuscated ad-error class b.b.d.b.q: a() the code, b() the message.
package b.b.d.b;

public class q {
    private final String code, desc;

    public q(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String a() {
        return code;
    }

    public String b() {
        return desc;
    }
}
