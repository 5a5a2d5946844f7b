// Stand-in for the WebRTC library (org.webrtc, libjingle_peerconnection); not the library itself.
package org.webrtc;

/** No audio engine: the source only stands for the microphone the track would carry. */
public class AudioSource {
    AudioSource() {
    }
}
