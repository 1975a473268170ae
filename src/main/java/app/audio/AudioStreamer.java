package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.zalnebex.micphonekit.rtp.RtpSession;

/**
 * The microphone kit's shared state: where the sound goes, the recorder, the RTP session and
 * the flags that the recording and sending threads follow.
 */
public class AudioStreamer {
    public int[] ipParts;
    public int frameCount;
    public int port;
    public volatile boolean started;
    public volatile boolean running;
    public AudioRecord recorder;
    public byte[] buffer;
    public volatile RtpSession rtpSession;

    private static AudioStreamer instance;

    private AudioStreamer() {
        int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        buffer = new byte[minBufferSize];
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
    }

    public static synchronized AudioStreamer getInstance() {
        if (instance == null) {
            instance = new AudioStreamer();
        }
        return instance;
    }

    /**
     * Reads PCM from the recorder it was started with and hands each read to the RTP session,
     * until the kit stops or that recorder stops recording.
     */
    public class RecordTask extends Thread {
        private final AudioRecord taskRecorder = recorder;
        private final RtpSession session = rtpSession;
        private final byte[] taskBuffer = buffer;

        @Override
        public void run() {
            while (running && taskRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                int read = taskRecorder.read(taskBuffer, 0, taskBuffer.length);
                if (read > 0) {
                    session.sendAudioPacket(taskBuffer, read);
                }
            }
        }
    }
}
