/*
 * A mutable boolean box that lets callers share and change one flag by reference.
 */
package com.qualarix.dingpiao.model;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
