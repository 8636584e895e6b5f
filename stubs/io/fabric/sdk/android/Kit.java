// Stand-in for Fabric's Kit (crash reporting service): a part that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
