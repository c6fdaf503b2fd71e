/*
 * Supplies the fitted drawer with frames of the video at videoPath. A VideoDecoder decodes them in
 * order and is created on first use at the area's size. Requested times are multiplied by 1000
 * before they are compared with frame presentation times. The latest decoded frame is kept and
 * returned while the requested time falls within it; once that time has passed, its bitmap goes
 * back to the decoder through reuseBitmap. A request earlier than the previous one discards the
 * decoder and starts over, and release frees the decoder.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer;

import android.graphics.Bitmap;

import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decoder.VideoDecoder;

public class VideoFrameDrawer extends FittedBitmapDrawer {
    String videoPath;
    VideoDecoder decoder;
    /**
     * This is the time of the previous request, used to detect a step backwards.
     */
    int lastTime;
    /**
     * This is the frame currently shown. Its bitmap is handed back to the decoder once the
     * requested time has moved past the frame.
     */
    VideoDecoder.DecodedFrame lastFrame;

    public void release() {
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }
    }

    @Override
    protected Bitmap loadBitmap(int frameTime, int bitmapWidth, int bitmapHeight) {
        // Going back in time restarts decoding from the beginning.
        if (frameTime < this.lastTime) {
            resetDecoder();
        }
        this.lastTime = frameTime;
        if (this.decoder == null) {
            this.decoder = new VideoDecoder(this.videoPath, this.area.width(), this.area.height(), 4, true, true, 0);
            this.decoder.start();
        }
        frameTime *= 1000;
        if (this.decoder.getError() == null) {
            if (this.lastFrame != null) {
                if (this.lastFrame.presentationTime > frameTime || this.lastFrame.presentationTime + this.lastFrame.duration <= frameTime) {
                    if (this.lastFrame.presentationTime > frameTime) {
                        // The held frame starts after the requested time, so nothing is drawn yet
                        // and the frame is kept.
                        return null;
                    }
                    this.decoder.reuseBitmap(this.lastFrame.bitmap);
                    this.lastFrame = null;
                } else {
                    // The held frame still covers the requested time, so its bitmap is drawn again
                    // without decoding.
                    return this.lastFrame.bitmap;
                }
            }
            try {
                VideoDecoder.DecodedFrame decodedFrame;
                // Skips decoded frames that end before the requested time.
                while (true) {
                    // takeFirst blocks until the decoder queues a frame.
                    decodedFrame = this.decoder.getFrameQueue().takeFirst();
                    // A frame without a bitmap ends the video, so nothing is drawn for this time.
                    if (decodedFrame.bitmap == null) {
                        return null;
                    }
                    if (decodedFrame.presentationTime >= frameTime || decodedFrame.presentationTime + decodedFrame.duration > frameTime) {
                        break;
                    }
                    this.decoder.reuseBitmap(decodedFrame.bitmap);
                }
                this.lastFrame = decodedFrame;
                // For example, a request at 2000 becomes 2000000; a first frame at 2033000 is kept
                // for a later request but is not drawn now.
                if (decodedFrame.presentationTime > frameTime) {
                    return null;
                }
                return decodedFrame.bitmap;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
        // A decoder error is thrown again as a RuntimeException, which ends this draw call.
        throw new RuntimeException(this.decoder.getError());
    }

    private void resetDecoder() {
        this.lastFrame = null;
        if (this.decoder != null) {
            this.decoder.release();
            this.decoder = null;
        }
    }
}
