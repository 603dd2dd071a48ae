// Stand-in for the Fabric SDK's kit base class.
package io.fabric.sdk.android;

/**
 * Empty in this stub; a Fabric kit declares abstract getIdentifier, getVersion and doInBackground,
 * which every kit implements.
 */
public abstract class Kit {
}
