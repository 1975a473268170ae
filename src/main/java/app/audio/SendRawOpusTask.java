package app.audio;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import com.zalnebex.micphonekit.rtp.RtpSession;

/**
 * Sends the RTP packets of the microphone kit as UDP datagrams to the ip parts and port. It is
 * started before the kit is marked started and before the RTP session of its run exists, waits for
 * that session, and ends when the kit stops.
 */
public class SendRawOpusTask implements Runnable {
    private final AudioStreamer audioStreamer;
    // The session of the previous run, if any: start() sets this run's session after started.
    private final RtpSession previousSession;

    public SendRawOpusTask(AudioStreamer audioStreamer) {
        this.audioStreamer = audioStreamer;
        this.previousSession = audioStreamer.rtpSession;
    }

    @Override
    public void run() {
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] address = new byte[audioStreamer.ipParts.length];
            for (int i = 0; i < address.length; i++) {
                address[i] = (byte) audioStreamer.ipParts[i];
            }
            InetAddress host = InetAddress.getByAddress(address);
            int port = audioStreamer.port;
            while (audioStreamer.rtpSession == previousSession) {
                Thread.sleep(5);
            }
            RtpSession session = audioStreamer.rtpSession;
            // Ends when the kit stops, or when a quick stop() and start() have begun another run.
            while (audioStreamer.started && audioStreamer.rtpSession == session) {
                byte[] packet = session.getNextAudioPacket();
                if (packet == null) {
                    Thread.sleep(5);
                } else {
                    socket.send(new DatagramPacket(packet, packet.length, host, port));
                }
            }
        } catch (IOException e) {
            Log.e("SendRawOpusTask", "sending audio failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
