/*
 * A single callback for the network becoming available, tagged with a source name.
 */
package co.pridania.thebudapp.api.interfaces;

public interface OnNetworkAvailableListener {
    void onNetworkAvailable(String srcName);
}
