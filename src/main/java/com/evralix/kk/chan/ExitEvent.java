/*
 * Holds no fields, so an instance carries meaning only through its type.
 */
package com.evralix.kk.chan;

public class ExitEvent {
}
