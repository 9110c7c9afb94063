/*
 * Stand-in for Fabric's kit type (crash reporting service that can't be had here).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
