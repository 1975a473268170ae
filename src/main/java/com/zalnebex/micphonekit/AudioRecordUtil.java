package com.zalnebex.micphonekit;

import app.audio.AudioStreamer;
import app.audio.SendRawOpusTask;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.zalnebex.micphonekit.rtp.RtpSession;

public class AudioRecordUtil {
    /**
     * Stores settings on the shared AudioStreamer; start() reads ipParts and frameCount from
     * there.
     */
    public void initConnection(int[] ipParts, int frameCount, int port) {
        AudioStreamer audioStreamer = AudioStreamer.getInstance();
        audioStreamer.ipParts=ipParts;
        audioStreamer.frameCount=frameCount;
        audioStreamer.port=port;

    }
    public void start() {
        AudioStreamer audioStreamer = AudioStreamer.getInstance();
        // started is set before the recorder is checked. If recording cannot begin, later start()
        // calls do nothing until stop() clears it.
        if (!audioStreamer.started) {
            new Thread(new SendRawOpusTask(audioStreamer)).start();
            audioStreamer.started = true;

            // Each int is narrowed to a byte, keeping the low 8 bits, so 192 becomes -64.
            byte[] ipParts=new byte[audioStreamer.ipParts.length];
            for (int i=0;i<audioStreamer.ipParts.length;i++)
            {
                ipParts[i]=(byte)audioStreamer.ipParts[i];
            }
            audioStreamer.rtpSession=new RtpSession();
            audioStreamer.rtpSession.createRtpSession(ipParts,audioStreamer.frameCount );

            // A new recorder is built only when the current one is uninitialized. Its buffer gets
            // the minimum size for 8 kHz mono 16-bit PCM.
            if (audioStreamer.recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioStreamer.buffer = new byte[minBufferSize];
                audioStreamer.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            }

            if (audioStreamer.recorder.getState() == AudioRecord.STATE_INITIALIZED) {

                audioStreamer.running = true;
                audioStreamer.recorder.startRecording();
                audioStreamer.new RecordTask().start();

            } else {
                Log.d("TAG", "状态错误"+audioStreamer.recorder.getState());


            }
        }

    }

    public void stop() {

        AudioStreamer audioStreamer = AudioStreamer.getInstance();
        if (audioStreamer.started) {
            audioStreamer.started = false;
            audioStreamer.running = false;
            if(audioStreamer.recorder.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
            {
                audioStreamer.recorder.stop();
            }
            audioStreamer.rtpSession.destroyRtpSession();
            audioStreamer.recorder.release();
        }
    }

    public static AudioRecordUtil instance;

    /**
     * Created lazily on the first call, without locking.
     */
    public static AudioRecordUtil getInstance() {
        if (instance == null) {
            instance = new AudioRecordUtil();
        }
        return instance;
    }



}
