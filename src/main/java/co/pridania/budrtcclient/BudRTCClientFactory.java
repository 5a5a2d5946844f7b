/*
 * Process-wide singleton that builds clients already initialized.
 */
package co.pridania.budrtcclient;

import android.content.Context;

public class BudRTCClientFactory {

    private static final String TAG = "BudRTCClientFactory";
    private static final BudRTCClientFactory instance = new BudRTCClientFactory();
    private BudRTCLogger logger;

    private BudRTCClientFactory() {
    }

    public static BudRTCClientFactory getInstance() {
        return instance;
    }

    /**
     * The given logger must be non-null because it is used at once; each call replaces the stored
     * logger. The client is initialized here, so callers get it ready for prepareToConnect or
     * connect.
     */
    public BudRTCClientImpl createBudRTCClient(Context context, BudRTCClient.BudRTCClientCallback callback, BudRTCLogger logger) {
        this.logger = logger;
        logger.debug(TAG, "Creating BudRTCClient");

        BudRTCClientImpl client = new BudRTCClientImpl();
        client.initialize(context, callback, logger);

        return client;
    }
}
