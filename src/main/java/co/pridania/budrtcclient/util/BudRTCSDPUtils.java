package co.pridania.budrtcclient.util;

import org.webrtc.SessionDescription;

public class BudRTCSDPUtils {

    /**
     * Disables a typical audio codec by removing its rtpmap lines.
     * @param sdp The SDP to modify.
     * @param codec The codec to disable.
     * @return New modified session description.
     */
    public static SessionDescription disableAudioCodec(SessionDescription sdp, String codec) {
        String strDescription = sdp.description;
        // The codec text is a regex fragment that must end the line. For example, "PCMU/8000"
        // removes "a=rtpmap:0 PCMU/8000", while "." or "+" in it act as regex syntax. Payload
        // numbers on the m= line and fmtp lines stay.
        strDescription = strDescription.replaceAll("a=rtpmap.*" + codec + "\r\n", "");
        return new SessionDescription(sdp.type, strDescription);
    }

    /**
     * Enables ICE lite by adding an ice-lite attribute after the
     * msid-semantic line.
     * @param sdp The SDP to modify.
     * @return New modified session description.
     */
    public static SessionDescription enableIceLite(SessionDescription sdp) {
        String strDescription = sdp.description;
        // Adds a=ice-lite after every msid-semantic line. Without such a line the SDP is returned
        // unchanged.
        strDescription = strDescription.replaceAll("(a=msid-semantic[^\r\n]+\r\n)", "$1a=ice-lite\r\n");
        return new SessionDescription(sdp.type, strDescription);
    }

    /**
     * Limits the outgoing video bandwidth to 512k.
     * @param sdp The SDP to modify.
     * @return New modified session description.
     */
    public static SessionDescription limitOutgoingVideoBandwidth(SessionDescription sdp) {
        // Every b=AS line is removed, session-level and audio ones included, so only video
        // sections keep a limit. AS values are in kbps.
        String strDescription = sdp.description;
        // Clear out any existing bandwidth setting
        strDescription = strDescription.replaceAll("b=AS[^\r\n]*\r\n", "");
        // Set the video bandwidth limit
        strDescription = strDescription.replaceAll("(m=video[^\r\n]*\r\n)", "$1b=AS:512\r\n");
        return new SessionDescription(sdp.type, strDescription);
    }

    /**
     * Ensures that the media direction is auto configured based on whether or
     * not the user enabled video.
     * Audio is always sendrecv, video can be recvonly or sendrecv.
     * @param sdp The SDP to parse.
     * @param videoEnabled Whether or not the video enabled option is enabled.
     * @return New modified session description.
     */
    public static SessionDescription ensureCorrectMediaDirection(SessionDescription sdp, boolean videoEnabled) {
        String strDescription = sdp.description;
        StringBuilder strBuilder = new StringBuilder();
        // Split drops trailing empty lines and each kept line gets CRLF back, so the output always
        // ends with one CRLF.
        String[] sdpLines = strDescription.split("\\r\\n");
        boolean isAudioSection = false;
        boolean sawVideoDirection = false;

        for (String line : sdpLines) {
            String newLine = line;
            // Lines before the first m= line count as non-audio, so a session-level direction is
            // rewritten like video and counts as seen.
            if (line.startsWith("m=audio")) {
                isAudioSection = true;
            } else if (line.startsWith("m=video")) {
                isAudioSection = false;
            }

            if (isAudioSection
                    && (line.startsWith("a=recvonly")
                    || line.startsWith("a=sendonly")
                    || line.startsWith("a=inactive"))) {
                    newLine = "a=sendrecv";
                }

            if (!isAudioSection
                    && (line.startsWith("a=recvonly")
                    || line.startsWith("a=sendonly")
                    || line.startsWith("a=inactive")
                    || line.startsWith("a=sendrecv"))) {
                // An existing video sendrecv stays even when video is disabled.
                if (!line.startsWith("a=sendrecv")) {
                    if (videoEnabled) {
                        newLine = "a=sendrecv";
                    } else {
                        newLine = "a=recvonly";
                    }
                }
                sawVideoDirection = true;
            }

            strBuilder.append(newLine + "\r\n");
        }
        // With no direction found outside audio, sendrecv is appended at the very end, which
        // places it in the last media section.
        if (!sawVideoDirection) {
            strBuilder.append("a=sendrecv\r\n");
        }

        return new SessionDescription(sdp.type, strBuilder.toString());
    }
}
