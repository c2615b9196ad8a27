package com.evralix.kk.acc;

/**
 * <pre>
 *     
 *     Eventbus event notify init the user info
 *     
 * </pre>
 */

public class AccountInfoUpdateEvent {
}
