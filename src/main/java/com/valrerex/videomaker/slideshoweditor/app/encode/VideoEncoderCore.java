/*
 * Encodes surface-drawn frames to H.264 and muxes them into an MP4 file. The constructor starts
 * the codec at once, but the muxer waits for the first output-format change, because its track can
 * only be added then. Callers draw to the input surface, call queueFrame with each frame's time,
 * and call drain(true) once at the end before release. Presentation times sit in a FIFO list and
 * are popped one per written sample, so the muxer gets the caller's timestamps rather than the
 * encoder's.
 */
package com.valrerex.videomaker.slideshoweditor.app.encode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

/**
 * This class wraps up the core components used for surface-input video encoding.
 * <p>
 * Once created, frames are drawn to the input surface, and each frame's presentation
 * time is queued with queueFrame(), which also drains the encoder output into the muxer.
 */
@TargetApi(18)
public class VideoEncoderCore {
    private static final String MIME_TYPE = "video/avc";    // H.264 Advanced Video Coding

    private Surface inputSurface;
    private MediaMuxer muxer;
    private MediaCodec encoder;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Muxer track for the video stream; -1 until the output format is known.
     */
    private int trackIndex;
    /**
     * Set once the muxer has been started; guards addTrack against a second format change and
     * tells release whether stop is needed.
     */
    private boolean muxerStarted;
    private boolean started = false;
    /**
     * A zero timeout makes every dequeueOutputBuffer call return at once instead of blocking.
     */
    private int dequeueTimeoutUs = 0;
    /**
     * Caller-supplied timestamps in microseconds, queued in order and consumed in order by drain.
     */
    private LinkedList<Long> presentationTimes = new LinkedList<>();

    /**
     * Configures encoder and muxer state, and prepares the input Surface.
     */
    public VideoEncoderCore(int width, int height, int bitrate, File outputFile, int framerate) {
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);

        // Set some properties.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        // A key frame is requested every 5 seconds of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // available since API 19
            format.setLong("repeat-previous-frame-after", 0x7fffffff);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // available since API 21
            format.setInteger("capture-rate", framerate);
        }

        // Create a MediaCodec encoder, configure it with our format and get a Surface
        // we can use for input.
        try {
            encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null surface and null crypto with the encode flag configure an encoder;
        // createInputSurface must follow configure and precede start.
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        encoder.start();

        // Create a MediaMuxer.  We can't add the video track and start() the muxer here,
        // because the track format can only be obtained from the encoder after it has
        // started processing data.
        try {
            muxer = new MediaMuxer(outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            // Without a muxer no file can be written, so the started encoder is let go.
            release();
            throw new RuntimeException(e);
        }
        trackIndex = -1;
        muxerStarted = false;
    }

    /**
     * Returns the encoder's input surface.
     */
    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Releases encoder resources.
     */
    public void release() {
        // Nulling each object makes a second release call do nothing.
        if (encoder != null) {
            encoder.stop();
            encoder.release();
            encoder = null;
        }

        if (muxer != null) {
            if (muxerStarted) {
                muxerStarted = false;
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
    }

    public void queueFrame(long presentationTimeUs) {
        // The time is queued before draining so it is already in line when its encoded sample
        // comes out, whether in this call or a later one.
        presentationTimes.add(presentationTimeUs);
        drain(false);
    }

    /**
     * Extracts all pending data from the encoder.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     * Calling this with endOfStream set should be done once, right before stopping the muxer.
     * <p>
     * We're just using the muxer to get a .mp4 file (instead of a raw H.264 stream).  We're
     * not recording audio.
     */
    public void drain(boolean endOfStream) {
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }

        while (true) {
            // Returns an output buffer index, or a negative INFO_ status code.
            int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, dequeueTimeoutUs);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet; keep spinning only while waiting for EOS
                if (!endOfStream) {
                    break;      // out of while
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder; output buffers are fetched anew for each frame
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = encoder.getOutputFormat();
                Log.d("VideoEncoderCore", "encoder output format changed: " + newFormat);

                // now that we have the output format, start the muxer
                trackIndex = muxer.addTrack(newFormat);
                // The track must be added before start, since the muxer accepts no new tracks once
                // started.
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                // let's ignore it
                Log.w("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else {
                // The index from dequeueOutputBuffer selects the buffer in the codec's output
                // array.
                ByteBuffer encodedData = encoder.getOutputBuffers()[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    bufferInfo.size = 0;
                }

                // Zero-size buffers, including codec config zeroed above, are never written but
                // are still released below.
                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    // With no queued time left, the encoder's own timestamp is kept. Example:
                    // after queueFrame(0) and queueFrame(33333), the first two samples written get
                    // 0 and 33333 in that order.
                    if (presentationTimes.size() > 0) {
                        bufferInfo.presentationTimeUs = presentationTimes.pop();
                    }


                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                }

                // Every dequeued buffer must be handed back to the codec, written or not, or the
                // encoder runs out of output buffers.
                encoder.releaseOutputBuffer(encoderStatus, false);

                // When draining without end of stream the loop normally stops at TRY_AGAIN_LATER;
                // with end of stream only this flag ends the loop.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w("VideoEncoderCore", "reached end of stream unexpectedly");
                    }
                    break;      // out of while
                }
            }
        }
    }

}
