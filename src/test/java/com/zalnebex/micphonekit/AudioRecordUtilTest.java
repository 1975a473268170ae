package com.zalnebex.micphonekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import app.audio.AudioStreamer;

/**
 * Streams a fake microphone through AudioRecordUtil to local UDP sockets and checks the RTP
 * packets it sends. A ShadowAudioRecord source produces a sine tone in real time. receiveRun reads
 * six datagrams and checks the RTP version, the Opus frame type and that the SSRC, sequence
 * numbers and timestamps hold together. The kit is then stopped, and its recorder must be
 * uninitialized. It is restarted towards a second port, and that run must use a new SSRC. tearDown
 * stops the kit and removes the source, so no recording goes on into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordUtilTest {
    /**
     * The sample index carries over between reads, so the sine continues without a jump across
     * buffers.
     */
    private int sample;

    @After
    public void tearDown() {
        AudioRecordUtil.getInstance().stop();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void streamsTheMicrophoneAsRtpOpusAndRestartsAfterStop() throws Exception {
        // A 440 Hz tone, delivered at the pace of a real 8 kHz 16-bit microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each sample is written little-endian into two bytes, and an odd trailing byte is
                // left untouched.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 8000));
                    data[i] = (byte) v;
                    data[i + 1] = (byte) (v >> 8);
                }
                try {
                    // At 8000 samples a second and two bytes each, 16 bytes are one millisecond. A
                    // 320-byte read sleeps 20 ms.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The count is rounded down to whole samples, matching the loop above.
                return size & ~1;
            }
        });
        try (DatagramSocket first = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
             DatagramSocket second = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            AudioRecordUtil kit = AudioRecordUtil.getInstance();
            // 160 is the step checked between packet timestamps: 20 ms at 8 kHz.
            kit.initConnection(new int[]{127, 0, 0, 1}, 160, first.getLocalPort());
            kit.start();
            int firstSsrc = receiveRun(first);
            kit.stop();
            // Stopping must release the recorder that AudioStreamer holds.
            assertEquals(AudioRecord.STATE_UNINITIALIZED, AudioStreamer.getInstance().recorder.getState());

            // Started again at once, towards another port: the new run alone sends there.
            kit.initConnection(new int[]{127, 0, 0, 1}, 160, second.getLocalPort());
            kit.start();
            // The second run sends to its own port and must use a new SSRC.
            assertNotEquals(firstSsrc, receiveRun(second));
        }
    }

    /**
     * Receives several datagrams of one run: RTP version 2, one SSRC, sequence numbers rising by
     * one and timestamps by a frame, each carrying one 20 ms narrowband Opus frame. Returns the SSRC.
     */
    private static int receiveRun(DatagramSocket socket) throws Exception {
        // Five seconds per datagram keeps a silent sender from hanging the test.
        socket.setSoTimeout(5000);
        ByteBuffer previous = null;
        for (int i = 0; i < 6; i++) {
            DatagramPacket datagram = new DatagramPacket(new byte[1500], 1500);
            socket.receive(datagram);
            ByteBuffer packet = ByteBuffer.wrap(datagram.getData(), 0, datagram.getLength()).slice();
            // The top two bits of the first byte hold the RTP version.
            assertEquals(2, (packet.get(0) & 0xff) >> 6);
            // The fixed RTP header is 12 bytes, and the Opus TOC byte follows it.
            assertTrue(packet.limit() > 12 + 2);
            // The top five bits of the TOC are the config; 1 and 19 are the 20 ms narrowband
            // configs.
            int config = (packet.get(12) & 0xff) >> 3;
            assertTrue("TOC config " + config, config == 1 || config == 19);
            if (previous != null) {
                assertEquals(previous.getInt(8), packet.getInt(8));
                // The sequence number is an unsigned 16-bit value, so it wraps from 65535 to 0.
                assertEquals((previous.getShort(2) + 1) & 0xffff, packet.getShort(2) & 0xffff);
                // Each packet advances the timestamp by one 160-sample frame.
                assertEquals(previous.getInt(4) + 160, packet.getInt(4));
            }
            previous = packet;
        }
        return previous.getInt(8);
    }
}
