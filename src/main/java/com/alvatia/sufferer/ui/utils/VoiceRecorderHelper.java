/*
 * Implements press-and-hold voice recording with a volume dialog, and plays recordings back either
 * through WebRTC noise suppression and gain or through a MediaPlayer. Action_Down shows the dialog
 * and starts an AudioRecordThread. That thread writes 8000 Hz mono 16-bit PCM from the microphone
 * to a file and posts a volume level for each chunk to the handler, which swaps the dialog image.
 * Action_Move cancels when the finger rises more than 180 pixels, and Action_Up ends the loop. The
 * thread then writes a WAV header and, if the take lasted at least one second and was not
 * cancelled, passes the file to onBackInterface. Starting either kind of playback stops the other,
 * and playback state changes post message 1, which calls onBackData("").
 */
package com.alvatia.sufferer.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvatia.sufferer.R;
import com.alvatia.sufferer.myinterface.OnBackInterface;
import com.webrtc.jni.WebRtcUtils;
import com.webrtc.wav.WavUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class VoiceRecorderHelper {
    // 声音录制的最大时长
    public static final float MAX_SOUND_RECORD_TIME = 60;
    // 触发取消录制事件的Y轴距离
    private static final int RECORD_MOVE_DIS_LIMIT = 180; // 上滑取消录制距离
    /**
     * y1 holds the press position and y2 the latest move or release position. Screen Y grows
     * downward, so y1 - y2 is positive when the finger moves up.
     */
    private float y1 = 0;
    private float y2 = 0;

    private Activity activity;
    // 根据声音强度改变 本地资源图标
    private ImageView soundVolumeImg = null;
    // 开始录制语音的弹窗
    private Dialog soundVolumeDialog = null;
    private LinearLayout soundVolumeLayout = null;

    /**
     * Holds the previous volume passed to onReceiveMaxVolume; whether the image changes depends on
     * it as well as on the new value.
     */
    private int tempVoiceValue;// 记录上一次的值
    /**
     * Both flags are written on the UI thread and read in the recording loop on another thread,
     * hence volatile.
     */
    private volatile boolean isRecord;// true 正在录音  false 不在录制
    private volatile boolean isCancel;// true 取消录制  false 不取消
    /**
     * The record loop compares itself with this field, so only the thread started by the latest
     * press keeps recording.
     */
    private volatile AudioRecordThread audioRecordThread;// 当前按下的录制线程
    private OnBackInterface onBackInterface;

    public VoiceRecorderHelper(Activity activity, OnBackInterface onBackInterface) {
        this.activity = activity;
        this.onBackInterface = onBackInterface;
        // The dialog and its two views are built once here; the Action_ methods and
        // onReceiveMaxVolume change those views rather than making new ones.
        initSoundVolumeDialog();
    }


    /**
     * 初始化录制语音dialog
     */
    private void initSoundVolumeDialog() {
        try {
            // 重建dialog
            soundVolumeDialog = new Dialog(activity, R.style.SoundVolumeStyle);
            soundVolumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            soundVolumeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            soundVolumeDialog.setContentView(R.layout.sound_volume_dialog);
            soundVolumeDialog.setCanceledOnTouchOutside(true);
            // soundVolumeImg shows the level image, and soundVolumeLayout carries either the
            // default or the cancel background.
            soundVolumeImg = (ImageView) soundVolumeDialog.findViewById(R.id.sound_volume_img);
            soundVolumeLayout = (LinearLayout) soundVolumeDialog.findViewById(R.id.sound_volume_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录制语音完成操作
     */
    private void doFinishRecordAudio() {
        try {
            // Dismisses only when showing, so calling it after Action_Up has already closed the
            // dialog does nothing.
            if (soundVolumeDialog.isShowing()) {
                soundVolumeDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ResourceType")
    private void onReceiveMaxVolume(int volume) {
        // Volume is in the decibel-like units from sendVolumeNum. A bucket's image is set only
        // when the previous value was at or above that bucket's upper bound, or at most 90 for the
        // top bucket. Example: previous 75, now 30, gives image 02 because 75 >= 40; previous 10,
        // now 30, leaves the image as it was. Exact values 20, 40, 60, 70, 80 and 90 match no
        // branch and only update tempVoiceValue.
        if (volume < 20) {
            if (tempVoiceValue >= 20) {
                soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_01);
            }
        } else if (volume > 20 && volume < 40) {
            if (tempVoiceValue >= 40) {
                soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_02);
            }
        } else if (volume > 40 && volume < 60) {
            if (tempVoiceValue >= 60) {
                soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_03);
            }
        } else if (volume > 60 && volume < 70) {
            if (tempVoiceValue >= 70) {
                soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_04);
            }
        } else if (volume > 70 && volume < 80) {
            if (tempVoiceValue >= 80) {
                soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_05);
            }
        } else if (volume > 80 && volume < 90) {
            if (tempVoiceValue >= 90) {
                soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_06);
            }
        } else if (volume > 90) {
            if (tempVoiceValue <= 90) {
                soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_07);
            }
        }
        // Stored after the comparisons so the next call compares against this reading.
        tempVoiceValue = volume;
    }

    /**
     * @param v
     * @param event 按下
     */

    @SuppressLint("ResourceType")
    public void Action_Down(View v, MotionEvent event) {
        // Remembered so Action_Move can measure how far the finger has travelled up from the
        // press.
        y1 = event.getY();
        // Resets the image and background, since a swipe during the previous press may have hidden
        // the image and set the cancel background.
        soundVolumeImg.setImageResource(R.mipmap.tt_sound_volume_01);
        soundVolumeImg.setVisibility(View.VISIBLE);
        soundVolumeLayout.setBackgroundResource(R.mipmap.tt_sound_volume_default_bk);

        soundVolumeDialog.show();

        // The flags are set before start() because the record loop reads them from the new thread.
        // The new thread is made current before the flags are set again, so an earlier thread still
        // in a read stops instead of recording on.
        audioRecordThread = new AudioRecordThread();
        isRecord = true;
        isCancel = false;
        audioRecordThread.start();
    }

    /**
     * @param v
     * @param event 移动
     */
    @SuppressLint("ResourceType")
    public void Action_Move(View v, MotionEvent event) {
        y2 = event.getY();
        // Example: press at y=600 and move to y=400 gives 200 > 180, so the recording is
        // cancelled; moving only to y=450 gives 150 and keeps recording.
        if (y1 - y2 > RECORD_MOVE_DIS_LIMIT) {
            isCancel = true;
            soundVolumeImg.setVisibility(View.GONE);
            soundVolumeLayout.setBackgroundResource(R.mipmap.tt_sound_volume_cancel_bk);
        } else {
            // Once cancelled, moving back down does not restore the default look or resume
            // recording; isCancel stays true until the next Action_Down.
            if (isCancel) {
                return;
            }
            soundVolumeImg.setVisibility(View.VISIBLE);
            soundVolumeLayout.setBackgroundResource(R.mipmap.tt_sound_volume_default_bk);
        }
    }

    /**
     * @param v
     * @param event 抬起  隐藏dialog
     */
    public void Action_Up(View v, MotionEvent event) {
        // Ends the record loop once its current read returns; the thread then finishes the file
        // and decides whether to call back.
        isRecord = false;
        y2 = event.getY();
        if (soundVolumeDialog.isShowing()) {
            soundVolumeDialog.dismiss();
        }
    }


    /**
     * These format settings are shared by the recorder, the WAV header and the AudioTrack
     * playback, so changing one affects all three.
     */
    private int mSampleRate = 8000;        // 使用的采样率
    private int ENCODING_PCM = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;// 单声道
    private String AudioTYPE = ".wav";


    /**
     * Paths of the last WAV and AAC files started; a play call for the same file while it is
     * playing acts as a stop toggle.
     */
    private String tempWAV = "", tempAAC = "";

    public String getTempWAV() {
        return tempWAV;
    }

    public String getTempAAC() {
        return tempAAC;
    }

    /**
     * Writes each sample low byte first, the little-endian order bytesToShort reads. Example:
     * 0x1234 becomes bytes 0x34, 0x12.
     */
    private byte[] shortsToBytes(short[] data) {
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0, index = 0; i != data.length; index += 2, i++) {
            bytes[index] = (byte) (data[i] & 0xFF);
            bytes[index + 1] = (byte) ((data[i] & 0xFF00) >> 8);
        }
        return bytes;
    }

    /**
     * 将PCM数据装换成short数据
     *
     * @param pcmData
     * @return
     */
    private short[] bytesToShort(byte[] pcmData) {
        if (pcmData == null) {
            return null;
        }
        // An odd trailing byte is dropped: 5 bytes give 2 shorts.
        int len = pcmData.length / 2;
        short[] audioShorts = new short[len];
        ByteBuffer.wrap(pcmData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audioShorts);
        return audioShorts;
    }

    /**
     * PCM格式继续转换wav
     */
    private class AudioRecordThread extends Thread {
        private AudioRecord audioRecord;
        private File fileAudioRecord;// 录制音频文件
        private File fileJZ;// 降噪后的音频文件
        /**
         * The minimum size from getMinBufferSize serves both as the AudioRecord buffer and as the
         * chunk size of each read.
         */
        private int bufferSize;

        private void intAudioRecord() {
            // 定义缓冲区大小
            bufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, ENCODING_PCM);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelConfig, ENCODING_PCM, bufferSize);
            Log.d("format", audioRecord.getAudioFormat() + "");
            // The file name is the current date-time with spaces and colons turned into
            // underscores, under /sufferer/audio/.
            fileAudioRecord = FileUtils.createFile("/sufferer/audio/", MyTime.getDateTime().replace(" ", "_").replace(":", "_") + AudioTYPE);
        }

        @Override
        public void run() {
            super.run();
            // Timed from before the recorder is set up, so setup time counts toward the one-second
            // minimum.
            final long startTime = System.currentTimeMillis();

            intAudioRecord();
            startPcmRecorder();

            long endTime = System.currentTimeMillis();
            // A take shorter than 1000 ms returns without the callback. By then the header has
            // already been written in startPcmRecorder's finally, and the file is not deleted
            // here.
            if (endTime - startTime < 1000) {
                Log.d("111111", "录制时间太短了");
                return;
            }

            // Read after the loop has ended, so a swipe that stopped the recording also suppresses
            // the callback.
            if (!isCancel) {
                if (fileAudioRecord != null && fileAudioRecord.exists()) {
                    if (onBackInterface != null) {
                        onBackInterface.onBackData(fileAudioRecord);
                    }
                }
            }
        }

        /**
         * 主要读取录制的原始音频
         */
        private void startPcmRecorder() {
            FileOutputStream fos = null;
            try {
                // The output file is opened before recording starts, so a failure to open it skips
                // recording; release and makeWav still run in the finally.
                fos = new FileOutputStream(fileAudioRecord);
                audioRecord.startRecording();
                byte[] bufferBytes = new byte[bufferSize];
                // Action_Up clears isRecord and an upward swipe sets isCancel. Either one ends the
                // loop after the current read returns, and so does a new press, which records in
                // its own thread.
                while (isRecord && !isCancel && audioRecordThread == this) {
                    // Blocks until audio is available and returns the number of bytes filled.
                    int read = audioRecord.read(bufferBytes, 0, bufferBytes.length);
                    fos.write(bufferBytes, 0, read);
                    fos.flush();
                    // The level is computed per chunk and posted to the handler, since the dialog
                    // views belong to the UI thread.
                    sendVolumeNum(bufferBytes, read);
                }
                // Reached only when no exception occurred; the recorder is released in the finally
                // either way.
                audioRecord.stop();
            } catch (Exception e) {
                e.printStackTrace();
                LocalUtils.write(e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    // The stream is closed before makeWav, so the file length passed to the header
                    // includes every byte written.
                    release();
                    makeWav();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 结束并回收相关资源
         */
        private void release() {
            if (audioRecord != null) {
                audioRecord.release();
                // Cleared so a second release call does nothing.
                audioRecord = null;
            }
        }

        /**
         * 计算音频位数
         */
        public int getEncoding() {
            // Bits per sample for the WAV header: 16 with the current ENCODING_PCM.
            if (ENCODING_PCM == AudioFormat.ENCODING_PCM_8BIT)
                return 8;
            if (ENCODING_PCM == AudioFormat.ENCODING_PCM_16BIT)
                return 16;
            return 0;
        }

        /**
         * 计算音频通道数
         *
         * @return
         */
        public int getChannelCount() {
            // Channel count for the WAV header: 1 with the current mono setting.
            if (channelConfig == AudioFormat.CHANNEL_IN_MONO) {
                return 1;
            } else if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
                return 2;
            }
            return 0;
        }

        private void makeWav() {
            // With the current settings the header describes 8000 Hz, 1 channel and 16 bits per
            // sample.
            byte[] bytes = WavUtils.generateWavFileHeader((int) fileAudioRecord.length(), mSampleRate, getChannelCount(), getEncoding());
            WavUtils.writeHeader(fileAudioRecord, bytes);
        }

        /**
         * 降噪处理
         */
        private void jiangza() {
            // Both native processors are set up with the sample rate before any frame is
            // processed, and are freed in the finally even if processing throws.
            WebRtcUtils.webRtcAgcInit(0, 255, mSampleRate);
            WebRtcUtils.webRtcNsInit(mSampleRate);

            FileInputStream fileInputStream = null;
            FileOutputStream fos = null;
            try {
                fileInputStream = new FileInputStream(fileAudioRecord);
                fileJZ = FileUtils.createFile("/sufferer/audio/", MyTime.getDateTime().replace(" ", "_").replace(":", "_") + "_new" + AudioTYPE);
                fos = new FileOutputStream(fileJZ);
                // 320 bytes are 160 16-bit samples, which is 20 ms of audio at 8000 Hz.
                byte[] bytes = new byte[320];
                while ((fileInputStream.read(bytes)) != -1) {
                    short[] buffer = new short[bytes.length / 2];
                    short[] bufferOut = new short[bytes.length / 2];
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);
                    //降噪
                    short[] newArr = WebRtcUtils.webRtcNsProcess(mSampleRate, buffer.length, buffer);
                    //增益
                    WebRtcUtils.webRtcAgcProcess(newArr, bufferOut, newArr.length);

                    // The gain output is turned back into little-endian bytes before it is written
                    // to fileJZ.
                    byte[] datas = shortsToBytes(bufferOut);
                    fos.write(datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                WebRtcUtils.webRtcNsFree();
                WebRtcUtils.webRtcAgcFree();

                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 发送当前音量数值
         *
         * @param data
         * @param size
         */
        private void sendVolumeNum(byte[] data, int size) {
            // The volume is the mean square of the samples, in decibels. Example: 640 bytes read,
            // 320 samples each 100, gives a sum of 3,200,000; divided by 640 that is 5000, and
            // 10*log10(5000) is about 36. Silence gives log10(0) = -Infinity, which the int cast
            // turns into Integer.MIN_VALUE, landing in the lowest bucket.
            short[] buffer = bytesToShort(data);
            // 计算分贝
            long v = 0;
            // 将 buffer 内容取出，进行平方和运算
            for (int i = 0; i < buffer.length; i++) {
                // A squared short is at most 32768^2, which still fits in an int before it is
                // added to the long.
                v += buffer[i] * buffer[i];
            }
            // 平方和除以数据总长度，得到音量大小。
            double mean = v / (double) size;
            int volume = (int) (10 * Math.log10(mean));
            Log.d("111111", mean + ";volume=" + volume);

            // what 0 carries the volume as a boxed Integer for onReceiveMaxVolume.
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = volume;
            handler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that builds this
     * helper, where the dialog views can be changed.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case 0:
                    int volume = (int) msg.obj;
                    onReceiveMaxVolume(volume);
                    break;
                // what 1 is posted on every play start and stop and tells the callback that
                // playback state changed.
                case 1:
                    if (onBackInterface != null) {
                        onBackInterface.onBackData("");
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 播放wav音频
     */
    private AudioTrackThread audioTrackThread;

    public void playWAV(File file) {
        // A second call for the file now playing just stops it; a different file stops the current
        // one and starts the new one.
        if (audioTrackThread != null && audioTrackThread.isPlaying) {
            stopWAV();
            if (tempWAV.equals(file.getAbsolutePath())) {
                return;
            }
        }
        // Only one player sounds at a time: starting a WAV stops any AAC playback.
        stopAAC();

        // Each play gets a new thread, whose constructor creates a fresh AudioTrack.
        audioTrackThread = new AudioTrackThread();
        tempWAV = file.getAbsolutePath();
        audioTrackThread.setFile(file);
        audioTrackThread.start();
        handler.sendEmptyMessage(1);
    }

    public void stopWAV() {
        if (audioTrackThread != null) {
            // stopPlay clears isPlaying, so the read loop ends after its current chunk; the
            // thread's own finally stops and releases again.
            audioTrackThread.stopPlay();
            audioTrackThread.release();
        }
    }

    public boolean isPlayingWAV() {
        // Uses the AudioTrack's play state rather than the isPlaying flag.
        return audioTrackThread != null && audioTrackThread.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void releaseWAV() {
        if (audioTrackThread != null) {
            audioTrackThread.release();
        }
    }

    private class AudioTrackThread extends Thread {
        private int bufferSize = 0;
        AudioTrack audioTrack = null;
        /**
         * Set in run before the read loop starts and cleared by stop2; jiangzaChuLi checks it
         * before each chunk.
         */
        private boolean isPlaying;
        private File file;

        AudioTrackThread() {
            // MODE_STREAM lets chunks be written while the track is playing, so the whole file
            // never needs to be in memory.
            bufferSize = AudioTrack.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_OUT_MONO, ENCODING_PCM);

            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, AudioFormat.CHANNEL_OUT_MONO, ENCODING_PCM, bufferSize, AudioTrack.MODE_STREAM);
        }

        public int getPlayState() {
            if (audioTrack != null) {
                return audioTrack.getPlayState();
            }
            // -1 never equals PLAYSTATE_PLAYING, so a missing track counts as not playing.
            return -1;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void stopPlay() {
            stop2();
        }

        public void release() {
            if (audioTrack != null) {
                audioTrack.release();
            }
        }

        private void stop2() {
            // Stops only a playing track, but message 1 is posted on every call, so both a user
            // stop and a natural end notify the callback.
            if (audioTrack != null && getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                isPlaying = false;
                audioTrack.stop();
            }
            handler.sendEmptyMessage(1);
        }

        public void run() {
            FileInputStream fileInputStream = null;
            try {
                // Play starts before any data is written; the track then outputs what each write
                // queues.
                audioTrack.play();
                isPlaying = true;
                fileInputStream = new FileInputStream(file);
                // The native processors are shared: a clip started while another stops waits until
                // that one has freed them.
                synchronized (WebRtcUtils.class) {
                    jiangzaChuLi(fileInputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null)
                        fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs both on end of file and on stopWAV, so the finished state is always
                // reported.
                stop2();
                // Each play makes its own track, so the finished one is released here.
                release();
            }
        }

        //播放录音降噪，增益
        private void jiangzaChuLi(FileInputStream fileInputStream) {
            // The same noise suppression and gain as jiangza, but each 160-sample frame goes to
            // the AudioTrack instead of a file.
            WebRtcUtils.webRtcAgcInit(0, 255, mSampleRate);
            WebRtcUtils.webRtcNsInit(mSampleRate);
            try {
                byte[] bytes = new byte[320];
                while (isPlaying && (fileInputStream.read(bytes)) != -1) {
                    short[] buffer = new short[bytes.length / 2];
                    short[] bufferOut = new short[bytes.length / 2];
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);
                    //降噪
                    short[] newArr = WebRtcUtils.webRtcNsProcess(mSampleRate, buffer.length, buffer);
                    //增益
                    WebRtcUtils.webRtcAgcProcess(newArr, bufferOut, newArr.length);

                    byte[] datas = shortsToBytes(bufferOut);
                    // In stream mode this write blocks until the data is queued, which paces the
                    // loop to the playback rate.
                    audioTrack.write(datas, 0, datas.length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                WebRtcUtils.webRtcNsFree();
                WebRtcUtils.webRtcAgcFree();
            }
        }
    }


    /**
     * 播放AAC音频
     */
    private MediaPlayer mediaPlayer;

    public void playAAC(File file) {
        // The same toggle as playWAV: a repeat call for the file now playing only stops it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopAAC();
            if (tempAAC.equals(file.getAbsolutePath())) {
                return;
            }
        }
        // One MediaPlayer is created and reused; its completion listener reports the end of
        // playback with message 1.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(1);
                }
            });
        }
        try {
            // Stops any WAV playback so only one player sounds at a time.
            stopWAV();
            tempAAC = file.getAbsolutePath();
            // reset returns a used player to the idle state, the only state in which setDataSource
            // is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(file.getAbsolutePath());
            // prepare is synchronous and can block the calling thread. An IOException is only
            // printed, and message 1 is still posted below.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(1);
    }

    public void stopAAC() {
        // stop is called only while playing, but message 1 is posted on every call.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        handler.sendEmptyMessage(1);
    }

    public boolean isPlayingAAC() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void releaseAAC() {
        // Frees the player's native resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

}
