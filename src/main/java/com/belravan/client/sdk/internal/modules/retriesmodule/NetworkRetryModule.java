/*
 * Keeps one mutable retry policy per request type and tracks in-flight OkHttp calls so that the
 * cancellable ones can be aborted together. The constructor seeds the policy map with built-in
 * values. setupPoliciesFromSettings can then overwrite those values in place or add new entries,
 * and retryPolicyByType hands out the live objects. Calls are split into a cancellable set and a
 * non-cancellable set, both guarded by one lock. registerRetryCall adds a call to one of them,
 * unregisterRetryCall removes it, and cancelRetryCalls cancels and empties only the cancellable
 * set.
 */
package com.belravan.client.sdk.internal.modules.retriesmodule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;

public class NetworkRetryModule {

    /**
     * Guards both call sets; registerRetryCall, unregisterRetryCall and cancelRetryCalls each take
     * it around their set updates, while the policies map is touched without it.
     */
    private final Lock retryCallsAccessLock;
    /**
     * Calls that cancelRetryCalls will cancel and then drop in one sweep.
     */
    private final Set<Call> retryCalls;
    /**
     * Calls that cancelRetryCalls never touches; they leave this set only through
     * unregisterRetryCall.
     */
    private final Set<Call> notCancellableRetryCalls;
    /**
     * Values are the same objects returned by retryPolicyByType, so in-place updates from settings
     * are seen through any reference already handed out.
     */
    private final Map<NetworkRetryPolicy.PolicyType, NetworkRetryPolicy> policies = new HashMap<>();

    public NetworkRetryModule() {
        retryCallsAccessLock = new ReentrantLock();
        retryCalls = new HashSet<>();
        notCancellableRetryCalls = new HashSet<>();
        // Seeding here means retryPolicyByType returns a non-null policy for every type set below,
        // even if settings are never applied.
        initiateRetryPolicies();
    }

    /**
     * Builds each seeded policy with all five fields set explicitly, so no entry relies on
     * NetworkRetryPolicy's own defaults for these fields.
     */
    private void initiateRetryPolicies() {

        // Reassigned to a fresh instance before each block; reusing one instance would make every
        // map entry the same object, ending with the last block's values.
        NetworkRetryPolicy policy = null;


        // Default
        policy = new NetworkRetryPolicy();
        // Default: 3000 ms per request, no retries before the client failure action, and a total
        // time of 20000.
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.Default, policy);


        // InitializationModule
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        // InitializationModule and SessionStart are the only seeded types with a nonzero retry
        // count (5), and both pair it with a total time of 0.
        policy.setRetriesBeforeClientFailureAction(5);
        policy.setTotalTimeUntilCompletion(0);
        // InitializationModule is the only seeded type using SHOW_OVERLAY, and it leaves
        // ActionOnError as NOT_DEFINED.
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_OVERLAY);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.InitializationModule, policy);


        // SessionStart
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(5);
        policy.setTotalTimeUntilCompletion(0);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.SessionStart, policy);


        // SessionSubscribe
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.SessionSubscribe, policy);


        // FullDump
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(5000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.FullDump, policy);


        // Realtime
        policy = new NetworkRetryPolicy();
        // Realtime gets the longest per-request timeout seeded here, 31000 ms, with a total time
        // of 0.
        policy.setRequestTimeoutMs(31000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(0);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.Realtime, policy);


        // RegularKeepAlive
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(0);
        // Both keep-alive types leave the failure transition and the error action NOT_DEFINED.
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.RegularKeepAlive, policy);


        // RTFailureKeepAlive
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(0);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.RTFailureKeepAlive, policy);


        // CreateGroup
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(4000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(0);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.CreateGroup, policy);


        // UpdateGroup
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(4000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.UpdateGroup, policy);


        // Reinvite
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.Reinvite, policy);


        // UpdateUserWithPhoto
        policy = new NetworkRetryPolicy();
        // The photo-carrying types share a 17000 ms request timeout; most pair it with a total of
        // 60000.
        policy.setRequestTimeoutMs(17000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(60000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.UpdateUserWithPhoto, policy);


        // UpdateUserNoPhoto
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(4000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.UpdateUserNoPhoto, policy);


        // UpdateUserPushes
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(4000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(13000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.UpdateUserPushes, policy);


        // GetSipAddress
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.GetSipAddress, policy);


        // ConnectToGroup
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(4000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.ConnectToGroup, policy);


        // DisconnectFromGroup
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(4000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.DisconnectFromGroup, policy);


        // MuteState
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.MuteState, policy);


        // UserStates
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.UserStates, policy);


        // MediaSharingManagement
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.MediaSharingManagement, policy);


        // ShareMedia
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(3000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.ShareMedia, policy);


        // CreatePhoto
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(17000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(60000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.CreatePhoto, policy);

        // CreateGroupWithPhoto
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(17000);
        policy.setRetriesBeforeClientFailureAction(0);
        // Unlike the other photo types, CreateGroupWithPhoto has a total time of 0.
        policy.setTotalTimeUntilCompletion(0);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.CreateGroupWithPhoto, policy);


        // UpdateGroupWithPhoto
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(17000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(60000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.UpdateGroupWithPhoto, policy);


        // UploadPhoto
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(17000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(60000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.UploadPhoto, policy);


        // RegisterToMessaging
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(4000);
        policy.setRetriesBeforeClientFailureAction(0);
        // RegisterToMessaging has the shortest nonzero total time seeded here, 9000, against a
        // 4000 ms request timeout.
        policy.setTotalTimeUntilCompletion(9000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.RegisterToMessaging, policy);


        // SaveContacts
        policy = new NetworkRetryPolicy();
        // SaveContacts gets 25000 ms per request within a 60000 total.
        policy.setRequestTimeoutMs(25000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(60000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.SaveContacts, policy);

        // CheckPhonesInviteStatus
        policy = new NetworkRetryPolicy();
        policy.setRequestTimeoutMs(8000);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(20000);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.NOT_DEFINED);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.NOT_DEFINED);
        policies.put(NetworkRetryPolicy.PolicyType.CheckPhonesInviteStatus, policy);

        // UploadFile
        policy = new NetworkRetryPolicy();
        // UploadFile is the only type with a request timeout of 0 and the only one with a negative
        // total time (-1); how these values are read is left to the code that consumes the policy.
        policy.setRequestTimeoutMs(0);
        policy.setRetriesBeforeClientFailureAction(0);
        policy.setTotalTimeUntilCompletion(-1);
        policy.setFailureTransition(NetworkRetryPolicy.FailureTransition.SHOW_DIALOG);
        policy.setActionOnError(NetworkRetryPolicy.ActionOnError.SHOW_DIALOG);
        policies.put(NetworkRetryPolicy.PolicyType.UploadFile, policy);
    }


    /**
     * Merges policies from settings, keyed by the string form of a type. For a type already in the
     * map, four fields are copied into the existing object; otherwise the settings object itself
     * is stored. Example: a "Default" entry with a 5000 ms timeout changes the seeded Default
     * object to 5000 ms while its ActionOnError stays SHOW_DIALOG. A null map fails on entrySet.
     */
    public void setupPoliciesFromSettings(Map<String, NetworkRetryPolicy> settingsPolicies) {

        for (Map.Entry<String, NetworkRetryPolicy> pair: settingsPolicies.entrySet()) {

            // The map lookup uses whatever getEnum yields for this key, so the key must resolve to
            // the same constant the seeding used.
            NetworkRetryPolicy.PolicyType type = NetworkRetryPolicy.PolicyType.getEnum(pair.getKey());
            NetworkRetryPolicy policy = policies.get(type);

            if (policy != null) {
                // Copying field by field rather than replacing the entry keeps references already
                // returned by retryPolicyByType valid and updated.
                policy.setRequestTimeoutMs(pair.getValue().getRequestTimeoutMs());
                policy.setRetriesBeforeClientFailureAction(pair.getValue().getRetriesBeforeClientFailureAction());
                policy.setTotalTimeUntilCompletion(pair.getValue().getTotalTimeUntilCompletion());
                // ActionOnError is not copied, so an existing entry keeps the action it was seeded
                // with, whatever the settings say.
                policy.setFailureTransition(pair.getValue().getFailureTransition());
            } else {
                // The settings object is stored as is, not copied; a later settings pass for the
                // same type will update this object in place.
                policies.put(type, pair.getValue());
            }
        }
    }


    /**
     * Returns the live map entry, not a copy, or null if the type was neither seeded nor added
     * from settings. Changes a caller makes to the returned policy affect every later lookup.
     */
    public NetworkRetryPolicy retryPolicyByType(NetworkRetryPolicy.PolicyType type) {

        return policies.get(type);
    }


    /**
     * A null call is ignored. notCancellable picks the set. Because both are hash sets,
     * registering the same call twice in one mode keeps a single entry. Registering it once in
     * each mode puts it in both sets.
     */
    public void registerRetryCall(Call call, boolean notCancellable) {

        if (call != null) {
            // The lock is held only while one set is updated, so cancelRetryCalls never iterates a
            // set mid-change.
            retryCallsAccessLock.lock();

            if (notCancellable) {
                notCancellableRetryCalls.add(call);
            } else {
                retryCalls.add(call);
            }
            retryCallsAccessLock.unlock();
        }
    }


    /**
     * Removes a call from whichever set holds it; a null or unknown call is a no-op.
     */
    public void unregisterRetryCall(Call call) {

        if (call != null) {
            retryCallsAccessLock.lock();

            // The cancellable set is tried first, and the non-cancellable set is checked only when
            // that removal finds nothing. A call held in both sets therefore needs two unregister
            // calls to leave both.
            if (!retryCalls.remove(call)) {
                notCancellableRetryCalls.remove(call);
            }
            retryCallsAccessLock.unlock();
        }
    }


    /**
     * Cancels every call in the cancellable set while holding the lock, then empties it.
     * Non-cancellable calls stay tracked and running. A call registered while this runs waits on
     * the lock and lands in the emptied set, so this sweep does not cancel it.
     */
    public void cancelRetryCalls() {
        retryCallsAccessLock.lock();
        Iterator<Call> iterator = retryCalls.iterator();
        Call call;

        while (iterator.hasNext()) {
            call = iterator.next();
            // OkHttp's Call.cancel is called on each entry regardless of state; a call that has
            // already completed is unaffected.
            call.cancel();
        }
        // The set is cleared after the loop instead of removing entries during iteration. Later
        // unregisterRetryCall calls for these calls find them in neither set and do nothing.
        retryCalls.clear();
        retryCallsAccessLock.unlock();
    }
}
