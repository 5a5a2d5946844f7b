package co.pridania.budrtcclient.util;

import android.util.Log;

import de.javawi.jstun.attribute.ChangeRequest;
import de.javawi.jstun.header.MessageHeader;
import de.javawi.jstun.header.MessageHeaderInterface;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * A number of network tests that can be used to retrieve
 * meta data about a particular node.
 *
 */
public class BudRTCNetworkTool {

    private static final String TAG = "BudRTCNetworkTool";

    private static final int UDP_CHECK_TIMEOUT_MS = 2000; // 2 seconds

    /**
     * Uses a STUN server to determine whether or not the current
     * node has the ability to do outbound UDP traffic. The current
     * time out is hardcoded at 2s.
     * @param stunServerAddress Address of the STUN server.
     * @param stunServerPort Port of the STUN server.
     * @return true when outbound UDP requests to the STUN server
     *      succeeded, false otherwise.
     */
    public static boolean canDoOutboundUdp(String stunServerAddress, int stunServerPort) {
        boolean result = true;
        DatagramSocket dgSocket = null;
        try {
            Log.d(TAG, "Checking if UDP is blocked");
            // Port 0 lets the system pick any free local port.
            dgSocket = new DatagramSocket(0);
            dgSocket.setReuseAddress(true);
            // Connecting limits the socket to the STUN server, so datagrams from other sources are
            // never received.
            dgSocket.connect(InetAddress.getByName(stunServerAddress), stunServerPort);
            // Without this timeout, receive would block forever when UDP is dropped.
            dgSocket.setSoTimeout(UDP_CHECK_TIMEOUT_MS);
            MessageHeader sendMH = new MessageHeader(MessageHeaderInterface.MessageHeaderType.BindingRequest);
            sendMH.generateTransactionID();
            ChangeRequest changeRequest = new ChangeRequest();
            sendMH.addMessageAttribute(changeRequest);
            byte[] data = sendMH.getBytes();
            DatagramPacket send = new DatagramPacket(data, data.length);
            dgSocket.send(send);
            MessageHeader receiveMH = new MessageHeader();
            // Replies with another transaction ID are skipped. Each receive waits up to 2s afresh,
            // so the loop ends on a matching reply or a timeout.
            while (!(receiveMH.equalTransactionID(sendMH))) {
                // Reply bytes beyond 200 are discarded.
                DatagramPacket receive = new DatagramPacket(new byte[200], 200);
                dgSocket.receive(receive);
                receiveMH = MessageHeader.parseHeader(receive.getData());
                receiveMH.parseAttributes(receive.getData());
            }

            Log.d(TAG, "Node is capable of UDP communication");
            return result;

        } catch (SocketTimeoutException e) {
            Log.d(TAG, "Node is not capable of UDP communication");
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "An unexpected error occured, assuming node is not capable of UDP communication");
            result = false;
        } finally {
            if (dgSocket != null) {
                dgSocket.close();
            }
        }
        return result;
    }

}
