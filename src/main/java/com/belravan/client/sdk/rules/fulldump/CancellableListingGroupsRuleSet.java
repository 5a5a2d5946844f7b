/*
 * Base for rule sets that list groups through one cancellable HTTP call. Subclasses store the call
 * with setApiCall when they send a request and clear it when their result rule runs, so cancel()
 * can abort whatever is still pending. The load info they set decides whether failures and
 * cancellations are passed on to the sdk proxy, which happens only for manual user triggers. Error
 * results go through failListingGroupsOnErrorNotification, which tells the session proxy unless
 * the rule set was cancelled.
 */
package com.belravan.client.sdk.rules.fulldump;

import com.belravan.client.sdk.ISdkProxy;
import com.belravan.client.sdk.dataobjects.SdkErrorMessage;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.session.GroupsListLoadInfo;
import com.belravan.client.sdk.internal.IApiProxy;
import com.belravan.client.sdk.internal.SdkInternalNotifications;
import com.belravan.client.sdk.internal.SdkProxy;
import com.belravan.client.sdk.internal.session.SessionProxy;
import com.belravan.client.sdk.util.Logger;
import com.google.common.base.Preconditions;

import info.quavinia.base.rules.RuleSet;
import info.quavinia.base.rules.RuleSetFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

import org.puremvc.java.multicore.patterns.facade.Facade;

public abstract class CancellableListingGroupsRuleSet<T extends RuleSet<T>> extends RuleSet<T>
        implements SdkInternalNotifications {
    /**
     * Holds at most one pending call; null means no request is in flight, and cancel() then only
     * cancels the rule set.
     */
    private final AtomicReference<Call> apiCall = new AtomicReference<>();
    /**
     * Read by proceedManualUserTriggerErrorWithIsCancelled, so it must be set before a cancel or
     * an error result reaches that method.
     */
    private GroupsListLoadInfo info;
    /**
     * Set by each subclass constructor; cancel() logs through it.
     */
    protected Logger logger;
    private final Facade facade;
    private final IApiProxy api;
    private final SdkProxy sdk;

    protected CancellableListingGroupsRuleSet(final RuleSetFactory<T> factory, final Facade facade, final IApiProxy api,
            final SdkProxy sdk) {
        super(factory);

        final String className = getClass().getSimpleName();

        // Failure messages carry the runtime class name, e.g. "ListGroupsRuleSet.facade".
        this.facade = Preconditions.checkNotNull(facade, className + ".facade");
        this.api = Preconditions.checkNotNull(api, className + ".api");
        this.sdk = Preconditions.checkNotNull(sdk, className + ".sdk");
    }

    protected GroupsListLoadInfo getInfo() {
        return info;
    }

    protected void setInfo(final GroupsListLoadInfo info) {
        this.info = info;
    }

    protected void setApiCall(final Call call) {
        this.apiCall.set(call);
    }

    protected Facade getFacade() {
        return facade;
    }

    protected IApiProxy getApi() {
        return api;
    }

    protected SdkProxy getSdk() {
        return sdk;
    }

    public abstract void retrieveInfoForGroupIds(final List<GroupId> groupIds, final GroupsListLoadInfo loadInfo);

    /**
     * Cancels the rule set and any pending api call.
     */
    @Override
    public void cancel() {
        super.cancel();

        final Call call = this.apiCall.get();

        if (call != null) {
            this.logger.d("-cancel " + getClass().getName() + " operation will be called and now isCancelled="
                    + call.isCanceled() + " and isExecuted=" + call.isExecuted() + "-");
            call.cancel();
            // Clears the slot only if it still holds this call, so a newer call stored by
            // setApiCall in the meantime is kept.
            this.apiCall.compareAndSet(call, null);

            // A cancelled pending request counts as a cancelled failure of a manual user listing.
            this.proceedManualUserTriggerErrorWithIsCancelled(true, null);
        }
    }

    public void proceedManualUserTriggerErrorWithIsCancelled(final boolean isCancelled,
            final SdkErrorMessage errorMessage) {
        // Other trigger types end here silently.
        if (getInfo().getTriggerType() == ISdkProxy.OperationTriggerType.MANUAL_USER_TRIGGER) {
            getSdk().proceedManualUserTriggerOnGroupsListRelatedRequestFailWithIsCancelled(isCancelled, errorMessage);
        }
    }

    protected void failListingGroupsOnErrorNotification(final SdkErrorMessage errorMessage) {
        if (!isCancelled()) {
            final SessionProxy sessionProxy = (SessionProxy) getFacade().retrieveProxy("SessionProxy");
            // Read before listGroupsFailed, which moves the session on. The blocked flag cannot
            // tell, as the request path blocks the session before sending.
            final boolean sessionEstablished = sessionProxy.isInFullyEstablishedState();
            sessionProxy.listGroupsFailed(errorMessage);

            // In the established session listGroupsFailed only restarts the session, so the
            // manual-trigger failure is forwarded here. While the session is loading its groups,
            // it rejects the waiting requests with this error itself.
            if (sessionEstablished) {
                this.proceedManualUserTriggerErrorWithIsCancelled(false, errorMessage);
            }
        } else {
            // A cancelled rule set leaves the session alone and reports the error as a
            // cancellation.
            this.proceedManualUserTriggerErrorWithIsCancelled(true, errorMessage);
        }
    }
}
