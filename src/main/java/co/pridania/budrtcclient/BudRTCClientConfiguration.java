/*
 * Holds what a connection needs: the signaling WebSocket URL, the destination to call and an
 * ordered list of ICE servers.
 */
package co.pridania.budrtcclient;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

public class BudRTCClientConfiguration {

    public String wssUrl;
    public String destination;

    private final List<BudRTCICEServer> iceServers = Lists.newArrayList();

    /**
     * Returns an immutable copy, so callers cannot change the stored list; Guava's copyOf throws
     * if any entry is null.
     */
    public ImmutableList<BudRTCICEServer> getIceServers() {
        return ImmutableList.copyOf(iceServers);
    }

    /**
     * Returns the first STUN-typed server in insertion order, or null when none was added.
     */
    public BudRTCICEServer getSTUNServer() {
        for (BudRTCICEServer iceServer : iceServers) {
            if (iceServer.getType() == BudRTCICEServer.ICEServerType.STUN) {
                return iceServer;
            }
        }

        return null;
    }

    public void addIceServer(BudRTCICEServer iceServer) {
        this.iceServers.add(iceServer);
    }

    public void addIceServers(List<BudRTCICEServer> iceServersList) {
        this.iceServers.addAll(iceServersList);
    }
}
