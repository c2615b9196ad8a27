package com.evralix.kk.chan;

/**
 * Posted when a phone number was bound (err 0); the account tab then shows the logged-in state.
 */
public class PhoneLoginEvent {
    public int err;
    public String msg;

    public PhoneLoginEvent(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }
}
