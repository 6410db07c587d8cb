// Stands in for the ad SDK's com.ttad.main.mode.TopOnAdError: an ad error's code and message.
package com.ttad.main.mode;

public class TopOnAdError {
    private final String code, desc;

    public TopOnAdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
