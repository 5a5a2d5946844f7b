/*
 * Callbacks for a network error, with a source name and a toast length choice, and for the network
 * becoming available.
 */
package co.pridania.thebudapp.api.interfaces;

public interface INetworkingMediator {
	void onNetworkError(String srcName, boolean isLongToast);
    void onNetworkAvailable();
}
