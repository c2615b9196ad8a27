package com.evralix.kk.chan;

/**
 * Posted when the home tab is selected again; the home tab's web page reloads.
 */
public class HomeWebReloadEvent {
}
