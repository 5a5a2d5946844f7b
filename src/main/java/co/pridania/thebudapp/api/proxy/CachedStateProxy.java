/*
 * Caches the client's group state in a PureMVC proxy: the connected group, the connection state
 * and the list of known groups. Each getter fills in a default the first time it is read with
 * nothing stored: the silence group, DISCONNECTED, or an empty list. Non-silence groups and the
 * list are returned as new objects, so callers that change what they receive do not change the
 * cache.
 */
package co.pridania.thebudapp.api.proxy;

import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;

import java.util.ArrayList;
import java.util.List;

import org.puremvc.java.multicore.patterns.proxy.Proxy;

public class CachedStateProxy extends Proxy {
    public static final String NAME = CachedStateProxy.class.getSimpleName();

    /**
     * Starts false and becomes true on the first setGroupsList call; nothing here resets it, so it
     * separates a cached empty list from a list that was never set.
     */
    private boolean areGroupsAvailable;
    private SdkGroup connectedGroup;
    private Group.ConnectionState connectionState;
    private List<SdkGroup> groupsList;

    public CachedStateProxy(String proxyName) {
        super(proxyName);
    }

    @Override
    public void onRegister() {
        super.onRegister();
        Utils.MVC_TRACE_LOGGER.d(getClass().getSimpleName() + " onRegister");
    }

    @Override
    public void onRemove() {
        super.onRemove();
        Utils.MVC_TRACE_LOGGER.d(getClass().getSimpleName() + " onRemove");
    }

    public SdkGroup getConnectedGroup() {
        if (connectedGroup == null) {
            connectedGroup = SdkGroup.SILENCE;
        }
        return connectedGroup.isSilenceGroup() ? connectedGroup : new SdkGroup(connectedGroup);
    }

    public void setConnectedGroup(SdkGroup connectedGroup) {
        // The argument must not be null, because isSilenceGroup is called on it; silence groups
        // are stored as given, and any other group is stored as a new SdkGroup built from it.
        this.connectedGroup = connectedGroup.isSilenceGroup() ? connectedGroup : new SdkGroup(connectedGroup);
    }

    public Group.ConnectionState getConnectionState() {
        if (connectionState == null) {
            connectionState = Group.ConnectionState.DISCONNECTED;
        }
        return connectionState;
    }

    public void setConnectionState(Group.ConnectionState connectionState) {
        if (this.connectionState != connectionState) {
            this.connectionState = connectionState;
        }
    }

    public List<SdkGroup> getGroupsList() {
        if (groupsList == null) {
            groupsList = new ArrayList<>();
        }
        return new ArrayList<>(groupsList);
    }

    public void setGroupsList(List<SdkGroup> groupsList) {
        // A null list throws NullPointerException from the ArrayList constructor before the flag
        // is set.
        this.groupsList = new ArrayList<>(groupsList);
        areGroupsAvailable = true;
    }

    public boolean areGroupsAvailable() {
        return areGroupsAvailable;
    }
}
