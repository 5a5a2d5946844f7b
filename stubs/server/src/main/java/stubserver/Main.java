package stubserver;

// Part of the backend stand-in: loads data.json and starts the API, realtime, balancer and files
// hosts, then the XMPP and Verto servers.

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Main {

    public static void main(String[] args) throws Exception {
        String path = System.getProperty("stub.data");
        if (path == null) path = new File("data.json").exists() ? "data.json" : "stubs/server/data.json";
        @SuppressWarnings("unchecked")
        Map<String, Object> data = Http.JSON.readValue(new File(path), Map.class);
        State state = new State(data);

        serve(state, state.apiPort, Http.enveloped(new Api(state)));
        serve(state, state.rtuPort, Hosts.realtime(state));
        serve(state, state.balancerPort, Hosts.balancer(state));
        serve(state, state.filesPort, Hosts.files(state));
        new stubserver.xmpp.XmppServer(state).start();
        new stubserver.verto.VertoServer(state).start();

        System.out.println("Backend stand-in on " + state.host + ": API " + state.apiPort + ", realtime " + state.rtuPort
                + ", balancer " + state.balancerPort + ", files " + state.filesPort + " (data " + path + ")");
        Thread.currentThread().join();
    }

    private static void serve(State state, int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(state.host, port), 50);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private Main() {
    }
}
