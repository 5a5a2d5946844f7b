/*
 * A single callback receiving the SDK proxy's service connection state when that state changes.
 */
package co.pridania.thebudapp.api.interfaces;

import com.belravan.client.sdk.ISdkProxy;

public interface ServiceConnectionListener {
	void onServiceConnectionChange(ISdkProxy.ServiceConnectionState state);

}
