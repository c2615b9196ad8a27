/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.evralix.kk.scenery;

public class TransitionHelper {}
