package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Java front end to the native media library. Native code calls back into the public methods of
 * this class, such as mergeSuccess, saveFrameToPath and onMergeProgress, so their names and
 * signatures must not change.
 */
public class MediaApi {

    private static final String TAG = "MediaApi";
    public static final int MERGE_STRATEGY_ADJUST = 0;
    public static final int MERGE_STRATEGY_AUDIO_CIRCULATION = 1;

    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    MediaOperationCallback mCallback;
    private MergeCallback mergeCallback;
    private SplitProgressCallback splitProgressCallback;

	public MediaApi() {
	}

    public MediaApi(MediaOperationCallback callback) {
        mCallback = callback;
    }

    public void setMergeCallback(MergeCallback mergeCallback) {
        this.mergeCallback = mergeCallback;
    }

    public void setSplitProgressCallback(SplitProgressCallback splitProgressCallback) {
        this.splitProgressCallback = splitProgressCallback;
    }

    /**
     * merge a video and a audio, the audio maybe longer or shorter than the video duration,
     * to make the generated file have the nearly same audio duration and video duration,
     * use multiple method.MERGE_STRATEGY_ADJUST will make the generated file have the same
     * duration with the video, and MERGE_STRATEGY_AUDIO_CIRCULATION will circulate the audio
     * and mix it with the video, but the duration of the generated file maybe a bit larger or
     * smaller than the video duration.if the video is longer than audio, the audio after
     * encode maybe longer than the video, if the audio is longer than video, the video may
     * longer than the audio after encode.
     * @param videoPath: the video to be merged
     * @param audioPath: the audio to be merged
     * @param dstPath: the dest path to save the merge result
     * @param multipleMethod: the method to make the generated video and audio have the nearly duration.
     */
    public int mergeVideoEx(String videoPath, String audioPath, String dstPath, int multipleMethod){
        // A videoBeginTime of 0.0 merges from the start of the video.
        return mergeVideoEx(videoPath, audioPath, dstPath, multipleMethod, 0.0);
    }

    /**
     * Convert the source video to MP4 Format
     * @param src the source file
     * @param dst the dst file
     */
    public int toMP4(String src, String dst) {
        // An audioDuration of -1 is passed to native code.
        return toMP4(src, dst, -1);
    }

    private ExtractFrameCallback extractFrameCallback;

    /**
     * Extract the destination video frame,
     * the frame will be extract every <b>displayInterval</b> seconds until the video came to the end.
     * The callback will be called in native code, notice!
     * @param path the request video file
     * @param displayInterval how often to extract the frame, floating represent second, such as 1.5
     * @param callback a call back to get the frame data
     */
    public void extractVideoStep(String path, double displayInterval, ExtractFrameCallback callback) {
        // Stored before the native call because native code reports each frame through
        // saveFrameToPath(Bitmap, int, int, int), which reads this field.
        this.extractFrameCallback = callback;
        extractVideoFrame(this, path, displayInterval);
    }

    /**
     * get the media duration in seconds
     * @param filePath Absolute path of media file
     */
    public native double getMediaDuration(String filePath);

    /**
     * Open video file and prepare to write frame data
     * @param video target file to write data to
     */
    public native int openOutputVideo(String video);

    public native void writeFrame(byte[] frame, int size);

    public native int videoAdjusting(String src, String dst, int level, int rm_noise);

    public native int videoSpeedy(String src, String dst, double level);

    public native int videoSpliteEx(String src, String dst, double level, double dura, int mergeAV);

    public native void releaseRecorder();

    public native int fullFrameExtractor(String src, String dst);

    public native int gifReEncode(String src, String dst);

    private native int mergeVideo(MediaApi api, String videoPath, String audioPath, String dstPath);

    public native int mergeVideoEx(String videoPath, String audioPath, String dstPath, int multipleMethod, double videoBeginTime);

    private native int getMediaInfo(MediaInfo mediaInfo, String path);

    private native int getAudioInfo(MediaInfo mediaInfo, String path);

    private native int getVideoThumb(MediaApi api, String path);

    public native int toMP4(String src, String dst, double audioDuration);

    private native int splitMedia(MediaApi api, String videoPath, String dstPath, double startTime,
            double endTime);

    private native int processVideo(MediaApi api, String videoPath, String tempPath, String dstPath);

    private native int transcode(MediaApi api, String videoPath, String dstPath);

    private native int extractVideoFrame(MediaApi api, String videoPath, double step);

    private native void terminationTranscode(MediaApi mediaApi);

    /**
     * callback method for extract video frame
     */
    public interface ExtractFrameCallback {
        void onExtractedFrame(Bitmap ffmpegFrame, int index, int current, int duration);
    }

    public interface SplitProgressCallback {
        void onSplit(double progress);
    }

    public interface MergeCallback {
        void onMergeProgress(double outTime, double progress);
    }

    public interface MediaOperationCallback {
        void mergeSuccess();

        void mergeError();

        void getVideoThumbSuccess(String path);

        void getVideoThumbError();

        void transcodeSuccess();

        void transcodeError();

        void crash(Exception e);
    }

    public interface OnFrameSavedListener {
        Bitmap onFrameSaved(String path, Bitmap bitmap);
    }

    public interface ExtractFrameListener {
        void extractSuccess();

        void extractError();
    }

    private OnFrameSavedListener onFrameSavedListener;

    public void setOnFrameSavedListener(OnFrameSavedListener listener) {
        onFrameSavedListener = listener;
    }

    /**
     * transcode video file sync
     *
     * @param videoPath video path
     * @param dstPath latter file address
     */
    public int transCodeFile(String videoPath, String dstPath) {
        return transcode(this, videoPath, dstPath);
    }

    /**
     * Called from native code when a merge succeeds.
     */
    public void mergeSuccess() {
        if (mCallback != null)
            mCallback.mergeSuccess();
    }

    public void transcodeSucess() {
        Log.d(TAG, "transcode video file success");
        if (mCallback != null)
            mCallback.transcodeSuccess();
    }

    public void onMergeProgress(double outTime, double progress) {
        if (mergeCallback != null) {
            mergeCallback.onMergeProgress(outTime, progress);
        }
    }

    private String mThumbName;

    private int imageIndex = 0;
    private String destDir;

    /**
     * Called from native code with each thumbnail frame. Without a thumb name, files are numbered
     * 0.jpg, 1.jpg and so on in the video's folder, and that counter keeps growing across calls.
     */
    public void saveFrameToPath(Bitmap image, int rotate) {
        Log.d(TAG, "thumb rotate angle:" + rotate);
        String path;
        if (TextUtils.isEmpty(mThumbName)) {
            path = destDir + "/" + imageIndex++ + ".jpg";
        } else {
            path = mThumbName;
        }
        // Angles that are multiples of 360, including 0 and -360, skip the rotation copy.
        if (rotate % 360 != 0) {
            image = createRotatedBitmap(image, rotate);
        }
        if (onFrameSavedListener != null) {
            // The listener may return a replacement bitmap, and that bitmap is the one compressed;
            // returning null makes compress throw, which is reported through crash.
            image = onFrameSavedListener.onFrameSaved(path, image);
        }
        BufferedOutputStream bos = null;
        try {
            File frameFile = new File(path);
            frameFile.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(frameFile), 8 * 1024);
            image.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) mCallback.crash(e);
            // A failed write goes to crash alone, with no success for the missing file.
            return;
        } finally {
            closeSilently(bos);
        }
        if (mCallback != null) {
            mCallback.getVideoThumbSuccess(path);
        }
    }

    /**
     * Native callback for extractVideoStep; frames are dropped when no callback is set.
     */
    public void saveFrameToPath(Bitmap ffmpegFrame, int index, int current, int duration) {
        if (extractFrameCallback != null) {
            extractFrameCallback.onExtractedFrame(ffmpegFrame, index, current, duration);
        }
    }

    public void splitProgressCallback(double progress) {
        if (splitProgressCallback != null) {
            splitProgressCallback.onSplit(progress);
        }
    }

    protected Bitmap createRotatedBitmap(Bitmap src, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(Integer.valueOf(angle));
        // Passing true for filter smooths the rotated result; the returned bitmap is a new object.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public void merge(String videoPath, String audioPath, String dstPath) {
        // A missing input fires mergeError once, and the native merge is not attempted.
        if (!new File(videoPath).exists() || !new File(audioPath).exists()) {
            if (mCallback != null)
                mCallback.mergeError();
            return;
        }
        int ret = mergeVideo(this, videoPath, audioPath, dstPath);
        // Only negative return codes count as failure here.
        if (ret < 0 && mCallback != null)
            mCallback.mergeError();
    }

    public int mergeVideo(String videoPath, String audioPath, String dstPath) {
        return mergeVideoEx(videoPath, audioPath, dstPath, MERGE_STRATEGY_AUDIO_CIRCULATION, 0.0);
    }

    public void getVideoThumb(String path, String thumbName) {
        // Read by saveFrameToPath during the native call, so it must be set before that call.
        mThumbName = thumbName;
        destDir = new File(path).getParent();

        int ret = getVideoThumb(this, path);
        if (ret < 0 && mCallback != null)
            mCallback.getVideoThumbError();
    }

    public boolean transCodeWatermarkSync(String videoPath, String tempPath, String dstPath) {
        int ret = processVideo(this, videoPath, tempPath, dstPath);
        // Unlike transcodeWatermark, this treats any nonzero return as failure, not only negative
        // values.
        return ret == 0;
    }

    public void transcodeWatermark(String videoPath, String tempPath, String dstPath) {
        int ret = processVideo(this, videoPath, tempPath, dstPath);
        if (ret < 0) {
            Log.d(TAG, "transcode for wartermark error");
            if (mCallback != null)
                mCallback.transcodeError();
        } else {
            if (mCallback != null)
                mCallback.transcodeSuccess();
        }
    }

    public void terminationTranscode() {
        terminationTranscode(this);
    }

    public MediaInfo getMediaInfo(String path) {
        MediaInfo mediaInfo = new MediaInfo();
        // The format is guessed from the path suffix and the check is case sensitive, so ".MP4"
        // maps to NONE.
        if (path.endsWith("mp4"))
            mediaInfo.setVideoFormat(MediaInfo.VideoFormat.MP4);
        else if (path.endsWith("avi"))
            mediaInfo.setVideoFormat(MediaInfo.VideoFormat.AVI);
        else if (path.endsWith("mkv"))
            mediaInfo.setVideoFormat(MediaInfo.VideoFormat.MKV);
        else if (path.endsWith("flv"))
            mediaInfo.setVideoFormat(MediaInfo.VideoFormat.FLV);
        else if (path.endsWith("3gp"))
            mediaInfo.setVideoFormat(MediaInfo.VideoFormat.THREEGP);
        else
            mediaInfo.setVideoFormat(MediaInfo.VideoFormat.NONE);
        int ret = getMediaInfo(mediaInfo, path);
        // Returns null on a negative native result; otherwise native code has filled mediaInfo.
        return ret >= 0 ? mediaInfo : null;
    }

    public MediaInfo getAudioInfo(String path) {
        MediaInfo mediaInfo = new MediaInfo();
        int ret = getAudioInfo(mediaInfo, path);
        return ret >= 0 ? mediaInfo : null;
    }

    public int splitVideo(String videoPath, String dstPath, double startTime, double endTime) {
        return splitMedia(this, videoPath, dstPath, startTime, endTime);
    }

    public static void closeSilently(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
