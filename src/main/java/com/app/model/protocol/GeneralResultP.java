/*
 * Common error fields that every response class here extends.
 */
package com.app.model.protocol;

/**
 * 服务器应答的公共部分：error（0 为无错）与 error_reason
 */
public class GeneralResultP {
    private int error;
    private String error_reason;

    public int getError() { return error; }
    public void setError(int error) { this.error = error; }
    public String getError_reason() { return error_reason; }
    public void setError_reason(String error_reason) { this.error_reason = error_reason; }

    /**
     * An error code that is never set stays 0, so such a response counts as having no error.
     */
    public boolean isErrorNone() {
        return error == 0;
    }
}
