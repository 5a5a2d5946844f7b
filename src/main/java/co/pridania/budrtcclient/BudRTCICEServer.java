/*
 * Parses an ICE server URI into type, host and port, and keeps the credentials unchanged. The type
 * comes from the scheme prefix, and the port is the explicit one when given, otherwise a per-type
 * default.
 */
package co.pridania.budrtcclient;

public class BudRTCICEServer {

    public enum ICEServerType {
        STUN,
        TURN,
        UNKNOWN
    }

    /**
     * STUN and TURN defaults are the same value; they are kept as separate constants.
     */
    private static final int DEFAULT_STUN_PORT = 3478;
    private static final int DEFAULT_TURN_PORT = 3478;

    private final String uri;
    private final String username;
    private final String password;
    private final String serverAddress;
    private final int serverPort;
    private final ICEServerType type;

    public BudRTCICEServer(String uri, String username, String password) {
        this.uri = uri;
        this.username = username;
        this.password = password;

        // Only the exact prefixes stun: and turn: are recognized; any other scheme gives UNKNOWN
        // and, without an explicit port, port 0. A null uri throws NullPointerException here.
        if (uri.startsWith("stun:")) {
            type = ICEServerType.STUN;
        } else if (uri.startsWith("turn:")) {
            type = ICEServerType.TURN;
        } else {
            type = ICEServerType.UNKNOWN;
        }

        // Drops any query before splitting on colons. For example turn:host:5349?transport=udp
        // becomes turn:host:5349, then ["turn","host","5349"], so the address is host and the port
        // is 5349.
        String[] uriParts =  uri.split("\\?");
        uriParts =  uriParts[0].split(":");
        // A URI with no colon leaves one part and throws ArrayIndexOutOfBoundsException.
        serverAddress = uriParts[1];

        if (uriParts.length >= 3) {
            // A non-numeric third part throws NumberFormatException. For stun:host there are only
            // two parts, so the STUN default is used.
            serverPort = Integer.parseInt(uriParts[2]);
        } else if (type == ICEServerType.STUN) {
            serverPort = DEFAULT_STUN_PORT;
        } else if (type == ICEServerType.TURN) {
            serverPort = DEFAULT_TURN_PORT;
        } else {
            serverPort = 0;
        }
    }

    public String getUri() {
        return uri;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public ICEServerType getType() {
        return type;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }
}
