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
        AudioStreamer audioRecord = AudioStreamer.getInstance();
        audioRecord.ipParts=ipParts;
        audioRecord.frameCount=frameCount;
        audioRecord.port=port;

    }
    public void start() {
        AudioStreamer audioRecord = AudioStreamer.getInstance();
        // started is set before the recorder is checked. If recording cannot begin, later start()
        // calls do nothing until stop() clears it.
        if (!audioRecord.started) {
            SendRawOpusTask sendRawOpusTask=new SendRawOpusTask(audioRecord);
            Thread sendRawOpusTaskThread = new Thread(sendRawOpusTask);
            sendRawOpusTaskThread.start();
            audioRecord.started = true;

            // Each int is narrowed to a byte, keeping the low 8 bits, so 192 becomes -64.
            byte[] ipParts=new byte[audioRecord.ipParts.length];
            for (int i=0;i<audioRecord.ipParts.length;i++)
            {
                ipParts[i]=(byte)audioRecord.ipParts[i];
            }
            audioRecord.rtpSession=new RtpSession();
            audioRecord.rtpSession.createRtpSession(ipParts,audioRecord.frameCount );

            // A new recorder is built only when the current one is uninitialized. Its buffer gets
            // the minimum size for 8 kHz mono 16-bit PCM.
            if (audioRecord.recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
                int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord.buffer = new byte[minBufferSize];
                audioRecord.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            }

            if (audioRecord.recorder.getState() == AudioRecord.STATE_INITIALIZED) {

                audioRecord.running = true;
                audioRecord.recorder.startRecording();
                audioRecord.new RecordTask().start();

            } else {
                Log.d("TAG", "状态错误"+audioRecord.recorder.getState());


            }
        }

    }

    public void stop() {

        AudioStreamer audioRecord = AudioStreamer.getInstance();
        if (audioRecord.started) {
            audioRecord.started = false;
            audioRecord.running = false;
            if(audioRecord.recorder.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
            {
                audioRecord.recorder.stop();
            }
            audioRecord.rtpSession.destroyRtpSession();
            audioRecord.recorder.release();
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
