/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.evralix.kk.chan;

public class VipPaySuccessEvent {
}
