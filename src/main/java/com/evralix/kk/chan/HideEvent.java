package com.evralix.kk.chan;

/**
 * Posted when the app runs in its reduced (review) mode; the channel home hides its sign-in and
 * help buttons.
 */
public class HideEvent {
}
