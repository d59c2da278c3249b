/*
 * Holds the single boolean answer of the is_valid request declared in APIInterface.
 */
package com.zenromex.musicalnote.model;

public class CheckIp {
    private boolean is_valid;

    public boolean getValid() {
        return is_valid;
    }

    public void setValid(boolean is_valid) {
        this.is_valid = is_valid;
    }
}
