/*
 * Stand-in for Fabric's Kit: the base of a crash-reporting kit. Fabric is not served; here a kit
 * is only handed to Fabric.with and does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
