/*
 * Drives a square photo slideshow along two paths: a preview and an export. For the preview, a
 * MockBitmapRecorder plays an intro hold clip and the clip manager's clips while the
 * AudioController plays the soundtrack. For the export, recordVideo builds a BitmapRecorder that
 * writes to a cache path and layers sticker, text and logo overlays over the intro, the clips and
 * a fade outro, then hands the file to PreviewPresenterImpl to add the audio. The inner listener
 * classes receive recorder callbacks: they switch the play button, turn sizes into a percentage
 * and report failures. Sticker and logo setters only take effect at the next recordVideo call.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.videocreator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapProvider;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.BitmapRecorder;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.ClipTimeline;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.mock.MockBitmapRecorder;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode.FileBitmapSource;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode.BitmapSourceFactory;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.effect.FrameEffect;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.VideoComposer;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer.ImageOverlay;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.frame.drawer.TextOverlay;
import com.valrerex.videomaker.slideshoweditor.app.recorder.gl.SizeRecordingListener;
import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.MainActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.Sticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextSticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.FitTypes;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.VideoFileUtils;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.BackgroundThreadHelper;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.PhotoVideoController;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.AudioController;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.AudioPlayer;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.ClipManager;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.ClipBuilder;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.event.SlideEvents;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.Transition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.FadeTransition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.ShuffleTransition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.HoldTransition;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.TransitionFactory;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.assets.AssetFileUtils;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.views.PhotoRecordView;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.views.RecordCallback;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.PreviewActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.callback.ExportCallback;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.presenter.PreviewPresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoVideoEditorPresenter implements PhotoVideoController, RecordCallback, ExportCallback {
    private MainActivity activity;
    private AudioController audioController;
    private MockBitmapRecorder bitmapRecorder;
    private Audio audio;
    private ClipManager clipManager;
    private FitTypes.FitType configType;
    /**
     * The cache limit passed to the factory is a tenth of Runtime.maxMemory(), which is in bytes;
     * a 256 MB heap gives about 25.6 MB.
     */
    private PhotoBitmapLoader bitmapLoader = new PhotoBitmapLoader(this, (int) (Runtime.getRuntime().maxMemory() * 0.1));
    /**
     * Starts true so that the changeEffect call in the constructor only sets the transitions. That
     * call flips it to false, and every later changeEffect recomposes the preview.
     */
    private boolean hasStarted = true;
    private String logoPath;
    private String outputPath;
    private List<Photo> photoList;
    private PreviewPresenterImpl presenter;
    private long startTime;
    private List<Sticker> stickers;
    private List<TextSticker> textStickers;
    /**
     * Frame count of the last export timeline, set in recordVideo; onProcessStart derives
     * estimatedDuration from it.
     */
    private int totalFrames;
    /**
     * Length of the intro hold clip. It is set from the constructor's initTime and later from
     * setTransitionDuration.
     */
    private int transitionDur;
    private PhotoRecordView view;
    private BitmapRecorder videoRecorder;
    private int videoSize;

    /**
     * Loads sticker and logo bitmaps by asset name. Each source is wrapped by the factory's cache,
     * with the path as key, so repeated names can share a cached entry.
     */
    class PhotoBitmapLoader extends BitmapSourceFactory {
        final PhotoVideoEditorPresenter parentPresenter;

        public PhotoBitmapLoader(PhotoVideoEditorPresenter parentPresenter, int maxCacheSize) {
            super(VideoEditorApplication.getAppContext(), maxCacheSize);
            this.parentPresenter = parentPresenter;
        }

        BitmapProvider loadPhotoBitmap(String path) {
            return wrapWithCache(new CachedAssetBitmap(this.parentPresenter, path), path);
        }
    }

    class CachedAssetBitmap extends FileBitmapSource {
        final PhotoVideoEditorPresenter parentPresenter;

        public CachedAssetBitmap(PhotoVideoEditorPresenter parentPresenter, String assetFile) {
            super(assetFile);
            this.parentPresenter = parentPresenter;
        }

        // Copies the asset into the external cache dir before decoding it from there
        @Override
        protected Bitmap decodeFile(String path, int width, int height) {
            // The asset path is mirrored under the external cache dir, so asset subfolders become
            // real folders and need mkdirs. The copy runs on every decode call, whereas
            // loadAssetAudio skips files that already exist.
            File res = new File(VideoEditorApplication.getAppContext().getExternalCacheDir(), path);
            if (!res.getParentFile().exists()) {
                res.getParentFile().mkdirs();
            }
            AssetFileUtils.copyAsset(path, res, VideoEditorApplication.getAppContext().getAssets());
            return super.decodeFile(res.getAbsolutePath(), width, height);
        }
    }

    /**
     * Callback for the preview recorder. onSizeChanged is left empty because the preview shows no
     * progress bar.
     */
    class BitmapRecordListener implements SizeRecordingListener {
        final PhotoVideoEditorPresenter parentPresenter;

        BitmapRecordListener(PhotoVideoEditorPresenter parentPresenter) {
            this.parentPresenter = parentPresenter;
        }

        @Override
        public void onSizeChanged(int currentSize, int totalSize) {
        }

        @Override
        public void onRecordingStarted() {
            this.parentPresenter.view.setPlayButtonVisibility(View.GONE);
        }

        @Override
        public void onRecordingStateChanged(boolean success) {
            Ultility.log("onRecordingStateChanged from BitmapRecordListener");
            this.parentPresenter.view.setPlayButtonVisibility(View.VISIBLE);
            // The soundtrack is stopped and released when the preview ends, whether it succeeded
            // or failed.
            this.parentPresenter.audioController.stopAndRelease();
            if (!success) {
                this.parentPresenter.activity.showRecordError(null);
            }
        }
    }

    /**
     * Callback for the export recorder. It links recording progress, the progress dialog and the
     * audio merge step.
     */
    class VideoRecordListener implements SizeRecordingListener {
        final PhotoVideoEditorPresenter parentPresenter;

        VideoRecordListener(PhotoVideoEditorPresenter parentPresenter) {
            this.parentPresenter = parentPresenter;
        }

        @Override
        public void onRecordingStarted() {
            // If the progress dialog is still showing and the activity is alive, stopRecording
            // runs first, so the view never receives two startRecording calls without a stop in
            // between.
            if (this.parentPresenter.view.getProgressDialog() != null && this.parentPresenter.view.getProgressDialog().isShowing() && !this.parentPresenter.activity.isFinishing()) {
                Ultility.log("call stopRecording from onRecordingStarted");
                this.parentPresenter.view.stopRecording();
            }
            this.parentPresenter.view.startRecording();
        }

        @Override
        public void onRecordingStateChanged(boolean success) {
            Ultility.log("onRecordingStateChanged from VideoRecordListener success = " + success);
            // On success, the file at outputPath is passed with the current audio to processAudio,
            // and the method returns without touching the dialog. That way the dialog stays open
            // for the merge phase driven by onProcessStart and ProgressTicker.
            if (success) {
                MyVideo video = new MyVideo();
                video.setVideoFilePath(this.parentPresenter.outputPath);
                this.parentPresenter.presenter.processAudio(this.parentPresenter.audioController.getAudio(), video);
                return;
            }
            // On failure a toast is shown and the dialog is closed, but only while the activity is
            // not finishing.
            Toast.makeText(VideoEditorApplication.getAppContext(), R.string.photo_photo_video_record_failure, Toast.LENGTH_LONG).show();
            if (this.parentPresenter.view.getProgressDialog() != null && this.parentPresenter.view.getProgressDialog().isShowing() && !this.parentPresenter.activity.isFinishing()) {
                Ultility.log("call stopRecording from onRecordingStateChanged");
                this.parentPresenter.view.stopRecording();
            }
        }

        @Override
        public void onSizeChanged(int currentSize, int totalSize) {
            this.parentPresenter.updateProgress(currentSize, totalSize);
        }
    }

    /**
     * Runs on the main handler while the audio is merged. It reschedules itself every 100 ms until
     * the progress reaches 100 or the dialog goes away.
     */
    class ProgressTicker implements Runnable {
        final PhotoVideoEditorPresenter parentPresenter;

        ProgressTicker(PhotoVideoEditorPresenter parentPresenter) {
            this.parentPresenter = parentPresenter;
        }

        // Moves the progress from 80 towards 100 while the audio is being merged
        @Override
        public void run() {
            // The merge phase fills the last 20 percentage points. For example, with
            // estimatedDuration 30 and 15 ms elapsed, 15/30*100*0.2 = 10, which gives 90. The
            // result is capped at 100.
            int progress = (int) ((float) (System.currentTimeMillis() - this.parentPresenter.startTime) / this.parentPresenter.estimatedDuration * 100.0f * 0.2f) + 80;
            if (progress > 100) {
                progress = 100;
            }
            if (!(this.parentPresenter.view.getProgressDialog() == null || !this.parentPresenter.view.getProgressDialog().isShowing() || this.parentPresenter.activity.isFinishing())) {
                this.parentPresenter.view.setRecordProgress(progress);
            }
            // The chain stops once 100 is reached or the dialog is no longer showing, so no tick
            // is left pending after the export closes.
            if (progress < 100) {
                if (this.parentPresenter.view.getProgressDialog() != null && this.parentPresenter.view.getProgressDialog().isShowing()) {
                    this.parentPresenter.scheduleProgressTick();
                }
            }
        }
    }

    /**
     * The activity serves as both the activity and the PhotoRecordView.
     */
    public PhotoVideoEditorPresenter(MainActivity activity, int videoSize, List<Photo> photos, Audio audio, int transitionFactor, FitTypes.FitType config, int initTime) {
        this.activity = activity;
        this.view = activity;
        this.videoSize = videoSize;
        this.photoList = photos;
        this.audio = audio;
        this.configType = config;
        this.transitionDur = initTime;
        // Must run before changeEffect, because changeEffect uses clipManager, which is created in
        // initComponents.
        initComponents();
        changeEffect(transitionFactor, initTime);
    }

    private void initComponents() {
        Ultility.log("initComponents in Class PhotoVideoEditorPresenter");
        if (this.audio == null) {
            // With no audio supplied, a bundled asset is copied to the cache and used as the
            // default soundtrack.
            this.audio = loadAssetAudio("Custom.mp4");
        }
        this.clipManager = new ClipBuilder(this.photoList, this.configType);
        this.audioController = new AudioPlayer(this);
        this.audioController.setAudio(this.audio);
        this.presenter = new PreviewPresenterImpl(this);
        // The preview recorder draws into a videoSize-square ARGB_8888 bitmap. It is attached to
        // the view's recorder view, which displays its frames.
        this.bitmapRecorder = new MockBitmapRecorder(Bitmap.createBitmap(this.videoSize, this.videoSize, Bitmap.Config.ARGB_8888), 30, (this.videoSize * this.videoSize) * 12);
        this.bitmapRecorder.setCallback(new BitmapRecordListener(this));
        this.view.getRecorderView().setRecorder(this.bitmapRecorder);
    }

    @Override
    public void startPreview() {
        composePreview();
    }

    /**
     * Any running preview is stopped first. With a null or empty photo list nothing else happens.
     * Otherwise a fresh timeline of the intro plus all clips is built, without outro or overlays,
     * and the recorder and audio start from the beginning.
     */
    private void composePreview() {
        Ultility.log("composePreview in Class PhotoVideoEditorPresenter");
        stopBitmapRecording();
        if (this.photoList != null && this.photoList.size() != 0) {
            ClipTimeline timeline = new ClipTimeline();
            // The timeline and the recorder are linked in both directions before any clip is
            // added.
            timeline.setRecorder(this.bitmapRecorder);
            this.bitmapRecorder.setTimeline(timeline);
            timeline.addClip(buildIntroClip());
            timeline.addClips(this.clipManager.getClips());
            this.bitmapRecorder.start();
            this.audioController.start();
        }
    }

    private void stopBitmapRecording() {
        if (this.bitmapRecorder.isRunning()) {
            this.bitmapRecorder.stop(true);
        }
    }

    @Override
    public void changeEffect(int effectType, int initTime) {
        // A shuffle effect makes clipManager reorder the photos, using initTime as duration. Any
        // other effect is applied as the transition for all photos.
        Transition transition = TransitionFactory.create(effectType);
        transition.setDuration(initTime);
        if (transition instanceof ShuffleTransition) {
            this.clipManager.shuffle(this.photoList, initTime);
        } else {
            this.clipManager.setTransition(transition, this.photoList);
        }
        if (this.hasStarted) {
            this.hasStarted = false;
        } else {
            composePreview();
        }
    }

    @Override
    public void onActivityResultHandled(int reqCode, int resultCode, Intent data) {
        // The audio controller sees every activity result first. Only request code 1 then rebuilds
        // the preview with whatever audio it picked.
        this.audioController.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case 1:
                onAudioChanged();
                return;
            default:
                return;
        }
    }

    private void onAudioChanged() {
        // If no audio is set after the result, the preview is left as it was.
        if (this.audioController.getAudio() != null) {
            composePreview();
            this.audioController.start();
        }
    }

    @Override
    public void togglePlayback() {
        // A visible play button means stopped or paused, so a toggle plays (startPlayback); a
        // gone one, playing, pauses (pausePlayback).
        if (this.view.getPlayButtonVisibility() == View.VISIBLE) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    private void startPlayback() {
        this.view.setPlayButtonVisibility(View.GONE);
        // If nothing is running, a preview is composed instead of a resume.
        if (this.bitmapRecorder.isRunning()) {
            this.bitmapRecorder.resume();
        } else {
            composePreview();
        }
        this.audioController.start();
    }

    private void pausePlayback() {
        this.view.setPlayButtonVisibility(View.VISIBLE);
        this.bitmapRecorder.pause();
        this.audioController.pause();
    }

    @Override
    public void recordVideo(int size) {
        // Ignored while an export is still running, so a second tap cannot start a parallel
        // recorder.
        if (this.videoRecorder == null || !this.videoRecorder.isRunning()) {
            Ultility.log("recordVideo xu ly record video ben trong ...");
            // The preview is paused before the export recorder is built.
            pausePlayback();
            // Each export gets a new cache path, and VideoRecordListener later reads it from this
            // field.
            this.outputPath = AssetFileUtils.getCachePath();
            this.videoRecorder = new BitmapRecorder(this.outputPath, Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888), 30, (size * size) * 12);
            this.videoRecorder.setCallback(new VideoRecordListener(this));
            VideoComposer timeline = new VideoComposer();
            timeline.setRecorder(this.videoRecorder);
            this.videoRecorder.setTimeline(timeline);
            int i;
            // Sticker overlays are added before any clip. Each overlay is shown only between the
            // sticker's start and end times.
            if (this.stickers != null && this.stickers.size() > 0) {
                for (i = 0; i < this.stickers.size(); i++) {
                    Sticker sticker = this.stickers.get(i);
                    ImageOverlay overlay = new ImageOverlay();
                    overlay.setProvider(this.bitmapLoader.loadPhotoBitmap(sticker.getName()));
                    Rect rect = new Rect(sticker.getLeft(), sticker.getTop(), sticker.getRight(), sticker.getBottom());
                    // Stickers whose width or height is 1 or less are skipped. For example,
                    // Rect(10, 10, 11, 50) has width 1 and is dropped. Text stickers get no such
                    // check.
                    if (rect.width() > 1 && rect.height() > 1) {
                        overlay.setArea(rect);
                        overlay.setRotation(sticker.getRotation());
                        timeline.addOverlay(overlay, sticker.getStartTime(), sticker.getEndTime());
                    }
                }
                Ultility.log("recordVideo if 1");
            }
            if (this.textStickers != null && this.textStickers.size() > 0) {
                for (i = 0; i < this.textStickers.size(); i++) {
                    TextSticker textSticker = this.textStickers.get(i);
                    TextOverlay textOverlay = new TextOverlay();
                    textOverlay.setArea(new Rect(textSticker.getLeft(), textSticker.getTop(), textSticker.getRight(), textSticker.getBottom()));
                    textOverlay.setText(textSticker.getText());
                    textOverlay.setColor(textSticker.getTextColor());
                    textOverlay.setTextSize(textSticker.getTextSize());
                    textOverlay.setRotation(textSticker.getRotation());
                    timeline.addOverlay(textOverlay, textSticker.getStartTime(), textSticker.getEndTime());
                }
                Ultility.log("recordVideo if 2");
            }
            Ultility.log("recordVideo after 2 if");
            // Export order is intro hold on the first photo, then the clip manager's clips, then a
            // fade outro on the last photo. With a single photo, intro and outro use the same
            // picture.
            timeline.addClip(buildIntroClip());
            timeline.addClips(this.clipManager.getClips());
            FrameEffect clip = buildOutroClip();
            timeline.addClip(clip);
            // This is taken after the outro is added, so it already counts the outro. The logo
            // overlay below uses it as its end frame, so the logo spans the whole recording.
            this.totalFrames = timeline.getFrameCount();
            if (!TextUtils.isEmpty(this.logoPath)) {
                ImageOverlay logo = new ImageOverlay();
                logo.setProvider(this.bitmapLoader.loadPhotoBitmap(this.logoPath));
                // The logo area is fixed at 640x640 from the top-left corner, whatever size the
                // export has.
                logo.setArea(new Rect(0, 0, 640, 640));
                timeline.addOverlay(logo, 0, this.totalFrames);
            }
            Ultility.log("call start in Class PhotoVideoEditorPresenter");
            // Progress and the result arrive through VideoRecordListener from this point on.
            this.videoRecorder.start();
        }
    }

    // Recording covers 0-100%, or 0-80% when the audio still has to be merged afterwards
    private void updateProgress(int curSize, int totalSize) {
        int progress = (int) ((((float) curSize) / totalSize) * 100.0f);
        if (progress > 100) {
            progress = 100;
        }
        if (this.audioController.getAudio() != null) {
            progress = (int) (0.8f * progress);
        }
        // The dialog is updated only while it is showing and the activity is alive. The same guard
        // appears in the listeners and the ticker.
        if (!(this.view.getProgressDialog() == null || !this.view.getProgressDialog().isShowing() || this.activity.isFinishing())) {
            this.view.setRecordProgress(progress);
        }
    }

    /**
     * Holds the first photo for transitionDur. Both preview and export use it, and getDuration
     * leaves it out.
     */
    private FrameEffect buildIntroClip() {
        HoldTransition holdTransition = new HoldTransition();
        holdTransition.setDuration(this.transitionDur);
        List<Photo> photos = new ArrayList();
        photos.add(this.photoList.get(0));
        return this.clipManager.buildClip(holdTransition, photos);
    }

    /**
     * A fade on the last photo with no explicit duration, so the length comes from FadeTransition.
     * Only exports add it.
     */
    private FrameEffect buildOutroClip() {
        FadeTransition fadeTransition = new FadeTransition();
        List<Photo> photos = new ArrayList();
        photos.add(this.photoList.get(this.photoList.size() - 1));
        return this.clipManager.buildClip(fadeTransition, photos);
    }

    @Override
    public void pausePreview() {
        pausePlayback();
    }

    @Override
    public void showError(String error) {
        // A null or empty error selects photo state 4 with no message. Any other text selects
        // state 0 and shows the message.
        if (TextUtils.isEmpty(error)) {
            this.view.selectPhoto(4);
            return;
        }
        this.view.selectPhoto(0);
        this.view.showMessage(error);
    }

    @Override
    public void onRecordFinished() {
        this.view.selectPhoto(8);
    }

    @Override
    public int getPlayButtonVisibility() {
        return this.view.getPlayButtonVisibility();
    }

    /**
     * Set to a tenth of totalFrames in onProcessStart; for example, 300 frames give 30.
     * ProgressTicker divides the elapsed milliseconds by it.
     */
    private int estimatedDuration;

    @Override
    public void onProcessStart() {
        // Only runs when audio is set, which matches updateProgress capping the recording phase at
        // 80 in that case. Without audio no ticker starts.
        if (this.audioController.getAudio() != null) {
            this.estimatedDuration = (int) (0.1f * this.totalFrames);
            this.startTime = System.currentTimeMillis();
            scheduleProgressTick();
        }
    }

    private void scheduleProgressTick() {
        // Posts a fresh ProgressTicker 100 ms from now on the main thread's handler. The ticker
        // calls this again to keep the chain going.
        BackgroundThreadHelper.getMainHandler(VideoEditorApplication.getAppContext()).postDelayed(new ProgressTicker(this), 100);
    }

    @Override
    public void onVideoProcessed(boolean success, MyVideo video) {
        Ultility.log("call onVideoProcessed success = " + success);
        // The dialog is closed whatever the outcome, provided it is showing and the activity is
        // alive.
        if (!(this.view.getProgressDialog() == null || !this.view.getProgressDialog().isShowing() || this.activity.isFinishing())) {
            Ultility.log("call stopRecording from onVideoProcessed");
            this.view.stopRecording();
        }
        if (success) {
            Ultility.log("DONE ...");
            // On success, the file path is passed to scanFile, PreviewActivity opens with a
            // "FROM_PHOTO_VIDEO" tag, and a SlideEvents post is made.
            VideoFileUtils.scanFile(this.activity, video.getVideoFilePath());
            PreviewActivity.start(this.activity, video, "FROM_PHOTO_VIDEO");
            new SlideEvents().post();
            return;
        }
        Toast.makeText(VideoEditorApplication.getAppContext(), R.string.photo_edit_video_merge_failure, Toast.LENGTH_LONG).show();
    }

    @Override
    public void stopAudio() {
        // Releases the controller without a separate stop call first, unlike the preview listener,
        // which uses stopAndRelease.
        this.audioController.release();
    }

    private Audio loadAssetAudio(String assetFile) {
        // The asset is copied only if the cache file is missing, so later launches reuse it. The
        // other LocalAudio fields are passed as empty strings and 0.
        File result = new File(this.activity.getExternalCacheDir(), assetFile);
        if (!result.exists()) {
            AssetFileUtils.copyAsset(assetFile, result, this.activity.getAssets());
        }
        return new LocalAudio(result.getAbsolutePath(), "", 0, "", "");
    }

    @Override
    public int getCurrentPosition() {
        // Position and running state come from the preview recorder, not from the export.
        return this.bitmapRecorder.getCurrentTime();
    }

    @Override
    public boolean isPlaying() {
        return this.bitmapRecorder.isRunning();
    }

    @Override
    public boolean isVideoRecording() {
        // False before the first export and after an export's recorder stops.
        return this.videoRecorder != null && this.videoRecorder.isRunning();
    }

    @Override
    public int getDuration() {
        // Adds up only the clip manager's clips, so the intro and outro are not counted. An empty
        // clip list gives 0.
        int totalDuration = 0;
        for (FrameEffect clip : this.clipManager.getClips()) {
            totalDuration += clip.getDuration();
        }
        return totalDuration;
    }

    @Override
    public void setStickers(List<Sticker> stickers) {
        // The list is stored by reference and read only when recordVideo runs; the preview never
        // draws stickers.
        this.stickers = stickers;
    }

    @Override
    public void setTextStickers(List<TextSticker> stickers) {
        this.textStickers = stickers;
    }

    @Override
    public void setTransitionDuration(int duration) {
        // Changes both the intro length and the clip transitions. Nothing is recomposed here, so a
        // running preview keeps its old timing until composePreview runs again.
        this.transitionDur = duration;
        this.clipManager.applyTransition(this.photoList, duration);
    }

    @Override
    public void setLogoPath(String logoPath) {
        // An empty or null path means no logo overlay is added at export.
        this.logoPath = logoPath;
    }
}
