// Stands in for the one-key sign-in SDK's auth-page UI config; the auth page is not rebuilt, so nothing is kept.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    /**
     * Each setter here ignores its arguments and create() returns an empty config, whereas the
     * SDK's builder records each setting and uses it to draw the auth page.
     */
    public static class Builder {
        public Builder setNavHidden(boolean b) { return this; }
        public Builder setNavReturnImgHeight(int i) { return this; }
        public Builder setNavReturnImgWidth(int i) { return this; }
        public Builder setNavText(String s) { return this; }
        public Builder setNavReturnImgPath(String s) { return this; }
        public Builder setNavColor(int i) { return this; }
        public Builder setWebNavColor(int i) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setStatusBarHidden(boolean b) { return this; }
        public Builder setStatusBarColor(int i) { return this; }
        public Builder setPrivacyState(boolean b) { return this; }
        public Builder setLogBtnToastHidden(boolean b) { return this; }
        public Builder setCheckBoxWidth(int i) { return this; }
        public Builder setCheckBoxHeight(int i) { return this; }
        public Builder setUncheckedImgPath(String s) { return this; }
        public Builder setCheckedImgPath(String s) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setCheckboxHidden(boolean b) { return this; }
        public Builder setPrivacyMargin(int i) { return this; }
        public Builder setPrivacyOffsetY_B(int i) { return this; }
        public Builder setPrivacyTextSize(int i) { return this; }
        public Builder setPrivacyBefore(String s) { return this; }
        public Builder setStatusBarUIFlag(int i) { return this; }
        public Builder setLightColor(boolean b) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setVendorPrivacyPrefix(String s) { return this; }
        public Builder setVendorPrivacySuffix(String s) { return this; }
        public Builder setScreenOrientation(int i) { return this; }
        public Builder setLogBtnOffsetY(int i) { return this; }
        public Builder setLogBtnBackgroundPath(String s) { return this; }
        public Builder setLogBtnHeight(int i) { return this; }
        public Builder setLogBtnWidth(int i) { return this; }
        public Builder setNumberColor(int i) { return this; }
        public Builder setNumFieldOffsetY(int i) { return this; }
        public Builder setNumberSize(int i) { return this; }
        public Builder setSloganHidden(boolean b) { return this; }
        public Builder setSwitchAccHidden(boolean b) { return this; }
        public AuthUIConfig create() { return new AuthUIConfig(); }
    }
}
