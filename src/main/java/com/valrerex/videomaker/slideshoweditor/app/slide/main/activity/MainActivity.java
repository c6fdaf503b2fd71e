/*
 * Runs the slideshow editor screen. It takes a list of photos and a fit type, builds a
 * PhotoVideoEditorPresenter over them, and lets the user choose a transition, frame, music,
 * stickers, texts and a per-photo speed before record() hands everything to that engine. Photos
 * arrive either as launch extras or through a pick-then-edit round trip of activity results, and
 * each accepted list gets a fresh engine built with the current audio, transition type, fit type
 * and speed. Stickers and texts are each held as two parallel collections matched by index: an
 * overlay view on the preview, and a row with a percent range seek bar. A 100 ms Timer posts to a
 * Handler that shows or hides each overlay by playback position, and when overlays are collected
 * for recording the percentages become milliseconds of totalDuration.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.mock.MockRecorderView;
import com.valrerex.videomaker.slideshoweditor.app.slide.AppStorage;
import com.valrerex.videomaker.slideshoweditor.app.slide.base.BaseAppCompatActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.adapter.PhotoAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.frame.FrameItem;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.frame.FrameListAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.videocreator.FeatureController;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.videocreator.FeatureControllerImpl;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.videocreator.PhotoVideoEditorPresenter;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.RangeSeekBar;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.ScreenUtils;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.Sticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.StickerAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.StickerImageView;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextSticker;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.TextStickerView;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.BackgroundThreadHelper;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.FitTypes;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.PhotoActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.pickphoto.beans.Photo;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.simple.TransitionAdapter;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.editor.PhotoVideoController;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.transition.TransitionFactory;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.views.PhotoRecordView;
import com.valrerex.videomaker.slideshoweditor.app.slide.photo.video.widgets.RecordProgressDialog;
import com.valrerex.videomaker.slideshoweditor.app.slide.widgets.TextDialog;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.FileUtils;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class MainActivity extends BaseAppCompatActivity implements PhotoRecordView {

    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView logoText;
    private TextView operateButton;
    private View mainBgView;
    private RecyclerView photoList;
    private ImageView playButton;
    private ImageView transitionIcon;
    private ImageView musicIcon;
    private TextView songName;
    private ImageView textIcon;
    private RelativeLayout textContainer;
    private ImageView speedIcon;
    private RelativeLayout speedContainer;
    private View mainRecordView;
    private MockRecorderView recorderView;

    /**
     * Replaced as a whole by launch extras or activity results. It is null after a launch without
     * extras, so readers check for null before using size.
     */
    private ArrayList<Photo> photos;
    private FitTypes.FitType fitType;
    private TransitionAdapter transitionAdapter;
    private PhotoAdapter photoAdapter;
    private FeatureController presenter;
    /**
     * Stays null until a non-empty photo list arrives, and is set back to null when the user picks
     * an empty list. record, setPhotos and PauseClickListener call it without a null check, so
     * they assume an engine exists.
     */
    private PhotoVideoController videoEngine;
    private Audio audio;
    /**
     * Adapter position of the chosen transition. It is kept here so that an engine built later
     * starts with the same choice.
     */
    private int transitionType;
    private RelativeLayout music_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initViews sets the content view that every later findViewById needs.
        // loadIntentData runs last because it calls updateSpeedLabel, which writes to the
        // speedLabel assigned in initSpeedViews.
        super.onCreate(savedInstanceState);
        initViews();

        initFrameViews();
        initMainViews();

        initTextViews();
        initSpeedViews();

        loadIntentData();
    }

    /**
     * Closes the screen. No extra cleanup runs here, because onStop and onDestroy do it.
     */
    class BackClickListener implements View.OnClickListener {
        final MainActivity activity;

        BackClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * The title bar operate button starts recording. It is only visible in the editor state, which
     * is when an engine exists.
     */
    class RecordClickListener implements View.OnClickListener {
        final MainActivity activity;

        RecordClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.record();
        }
    }

    class PauseClickListener implements View.OnClickListener {
        final MainActivity activity;

        PauseClickListener(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * A tap on the recorder view forwards to the engine's togglePlayback, the same call the
         * pause and play buttons of the range menu make.
         */
        @Override
        public void onClick(View v) {
            activity.videoEngine.togglePlayback();
        }
    }

    class TransitionSelectedListener implements TransitionAdapter.TransitionSelectListener {
        final MainActivity activity;

        TransitionSelectedListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View v, int position) {
            // position is the adapter index of the tapped transition and is stored as
            // transitionType by setTransition.
            activity.setTransition(position);
        }
    }

    private void initViews() {
        // initTopViews must come before initData, because initData attaches adapters to photoList
        // and transitionAdapter, which are created there.
        initTopViews();
        initData();
    }

    private void initTopViews() {

        // Every findViewById in this method and in the other init methods depends on this layout
        // being set first.
        setContentView(R.layout.activity_main);
        music_tab = (RelativeLayout) findViewById(R.id.music_tab);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));
        logoText = (TextView) findViewById(R.id.logo);
        operateButton = (TextView) findViewById(R.id.operate);
        operateButton.setOnClickListener(new RecordClickListener(this));

        mainBgView = findViewById(R.id.main_bg);
        photoList = (RecyclerView) findViewById(R.id.photo_list);
        playButton = (ImageView) findViewById(R.id.play_button);
        transitionIcon = (ImageView) findViewById(R.id.transition_icon);
        musicIcon = (ImageView) findViewById(R.id.music_icon);
        songName = (TextView) findViewById(R.id.song_name);
        textIcon = (ImageView) findViewById(R.id.text_icon);
        textContainer = (RelativeLayout) findViewById(R.id.text_container);
        speedIcon = (ImageView) findViewById(R.id.speed_icon);
        speedContainer = (RelativeLayout) findViewById(R.id.speed_container);
        mainRecordView = findViewById(R.id.main_record_view);
        recorderView = (MockRecorderView) findViewById(R.id.mock_recorder_view);
        recorderView.setOnClickListener(new PauseClickListener(this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Lays photo thumbnails out horizontally, and the transition list just below is laid out
        // the same way.
        photoList.setLayoutManager(linearLayoutManager);

        transitionList = (RecyclerView) findViewById(R.id.transition_list);
        transitionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        transitionAdapter = new TransitionAdapter(this);
        transitionAdapter.setOnItemClickListener(new TransitionSelectedListener(this));
        transitionList.setAdapter(transitionAdapter);

        // At startup videoEngine is still null, so this only switches the views to the empty
        // layout.
        showEmptyState();
    }

    private void initData() {

        photos = new ArrayList<>();
        fitType = FitTypes.FitType.SQUARE;
        photoAdapter = new PhotoAdapter(this);
        presenter = new FeatureControllerImpl();
        // The presenter's release call is made right after it is constructed, before attach in
        // onResume.
        presenter.release();
        photoList.setAdapter(photoAdapter);

        // The adapter is filled with every transition from TransitionFactory before a position is
        // selected, because setTransition highlights by position.
        transitionAdapter.setItems(TransitionFactory.getAll());
        // Starts with adapter position 6 selected. With no engine yet, this only records the type
        // and highlights the item.
        setTransition(6);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null for a missing key. A plain launch() therefore
            // leaves photos and fitType null, and the screen stays empty.
            photos = (ArrayList<Photo>) intent.getSerializableExtra("PHOTO");
            fitType = (FitTypes.FitType) intent.getSerializableExtra("FIT_TYPE");
        }
        if (photos != null && photos.size() > 0) {
            // The speed is passed in milliseconds, so the default 2 s becomes 2000. totalDuration
            // is read back from the engine afterwards because overlay time ranges are stored as
            // percentages of it.
            videoEngine = new PhotoVideoEditorPresenter(this, 640, photos, audio, transitionType, fitType, speedSeconds * 1000);
            setPhotos(photos);
            showEditor();
            totalDuration = videoEngine.getDuration();
        }
        updateSpeedLabel();
    }

    private void updateSpeedLabel() {
        // With one photo, the total equals the per-photo speed. Otherwise the total counts
        // photoCount - 1 intervals: at 2 s with 5 photos the label reads Total: 8s.
        if (photos != null && 1 == photos.size()) {
            speedLabel.setText("Speed: " + speedSeconds + "s/Pic,  Total: " + (speedSeconds) + "s");
        } else {
            int photoCount = photos != null ? photos.size() : 0;
            speedLabel.setText("Speed: " + (speedSeconds) + "s/Pic,  Total: " + (speedSeconds * (photoCount - 1)) + "s");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the engine reports it is editing, resume does nothing: there is no attach, no
        // delayed startPreview and no new timer.
        if (videoEngine != null && videoEngine.isVideoRecording()) {
            return;
        }
        presenter.attach(this);
        // After 100 ms the runnable calls startPreview on the engine, if one exists by then.
        new Handler().postDelayed(new DelayedStartRunnable(this), 100);
        // The old timer is cancelled before a new one is scheduled, so at most one timer is ever
        // sending ticks.
        cancelTimer();
        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter is disabled and the engine gets pausePreview. The timer stops so that no
        // ticks reach the Handler while the screen is hidden.
        presenter.disableFeature();
        if (videoEngine != null) {
            videoEngine.pausePreview();
        }
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoEngine != null) {
            // The engine gets stopAudio before the record directory is cleared in the background.
            videoEngine.stopAudio();
        }
        clearCache();
    }

    public void pickUpMusic(View view) {
        Intent intent = new Intent(this, ChooseAudioActivity.class);
        // Request code 1, handled by case 1 of onActivityResult, which reads the chosen Audio from
        // the MUSIC extra.
        startActivityForResult(intent, 1);
    }

    public void pickPhoto(View view) {
        // The presenter is enabled before the picker opens with request code 2. The current list
        // and fit type are passed along even when they are null.
        presenter.enableFeature();
        PhotoActivity.start(MainActivity.this, 2, photos, fitType);
    }

    public void record() {
        // collectStickerData and collectTextData map positions into a 640-unit space and times
        // into milliseconds of totalDuration, so viewSize and totalDuration must already be set.
        // Texts are passed through setTextStickers, and the frame asset path, empty for no frame,
        // through setLogoPath.
        videoEngine.setStickers(collectStickerData());
        videoEngine.setTextStickers(collectTextData());
        videoEngine.setLogoPath(framePath);
        videoEngine.recordVideo(640);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The codes form a chain. Code 1 returns music. Code 2 returns a picked list, which is
        // sent to EditPhotoActivity with code 3. Code 3 returns the edited list, which becomes the
        // new engine.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The audio is kept in a field as well as forwarded, so that engines built
                    // later in case 3 or at launch receive it.
                    audio = (Audio) data.getSerializableExtra("MUSIC");
                    setMusicTitle(audio);
                    if (videoEngine != null) {
                        videoEngine.onActivityResultHandled(requestCode, resultCode, data);
                    }
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    ArrayList<Photo> photos = (ArrayList<Photo>) data.getSerializableExtra("PHOTO");
                    // An empty or missing pick refreshes and drops the current engine and returns
                    // to the empty layout.
                    if (photos == null || photos.size() <= 0) {
                        if (videoEngine != null) {
                            videoEngine.stopAudio();
                            videoEngine = null;
                        }
                        showEmptyState();
                    } else {
                        // A non-empty pick is not used directly. It goes through the editor first
                        // and comes back under request code 3.
                        EditPhotoActivity.start(this, photos, fitType, 3);
                    }
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    this.photos = (ArrayList<Photo>) data.getSerializableExtra("PHOTO");
                    // Nothing changes for an empty result, apart from photos itself being
                    // overwritten.
                    if (this.photos != null && this.photos.size() > 0) {
                        updateSpeedLabel();
                        // The fit type from the result is applied only together with a non-empty
                        // list. The videoEngine is then released and replaced by one built from
                        // the edited photos.
                        this.fitType = (FitTypes.FitType) data.getSerializableExtra("FIT_TYPE");
                        if (videoEngine != null) {
                            videoEngine.stopAudio();
                        }
                        videoEngine = new PhotoVideoEditorPresenter(this, 640, this.photos, audio, transitionType, this.fitType, (speedSeconds * 1000));
                        setPhotos(this.photos);
                        showEditor();
                        totalDuration = videoEngine.getDuration();
                        // setPhotos has just called togglePlayback on the new engine, and
                        // startPreview runs here as the last step.
                        videoEngine.startPreview();
                    }
                }
                break;
        }

    }

    /**
     * Hides the photo strip and the record view and shows the background. An existing engine also
     * gets pausePreview.
     */
    public void showEmptyState() {
        photoList.setVisibility(View.GONE);
        mainRecordView.setVisibility(View.GONE);
        mainBgView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.mipmap.widget_title_bar_back);
        logoText.setText("Slideshow");
        operateButton.setVisibility(View.GONE);
        titleBar.setBackgroundColor(Color.parseColor("#161616"));
        if (videoEngine != null) {
            videoEngine.pausePreview();
        }
    }

    /**
     * The opposite of showEmptyState: the photo strip, record view and operate button become
     * visible and the background hides. The engine is not touched.
     */
    public void showEditor() {
        photoList.setVisibility(View.VISIBLE);
        mainRecordView.setVisibility(View.VISIBLE);
        mainBgView.setVisibility(View.GONE);
        backButton.setImageResource(R.mipmap.widget_title_bar_back);
        logoText.setText("Slideshow");
        operateButton.setVisibility(View.VISIBLE);
        titleBar.setBackgroundColor(Color.parseColor("#161616"));
    }

    public void setMusicTitle(Audio audio) {
        // A null audio clears the song title instead of leaving the previous one.
        if (audio != null) {
            songName.setText(audio.getTitle());
        } else {
            songName.setText("");
        }
    }

    /**
     * Needs a non-null videoEngine because it calls togglePlayback. Both callers build the engine
     * just before calling it.
     */
    public void setPhotos(List<Photo> photos) {
        photoAdapter.setItems(photos);
        videoEngine.togglePlayback();
    }

    @Override
    public MockRecorderView getRecorderView() {
        return recorderView;
    }

    /**
     * type is an adapter position. With an engine present, the type and the per-photo speed in
     * milliseconds go to changeEffect, so position 3 at 2 s gives changeEffect(3, 2000).
     */
    public void setTransition(int type) {
        transitionType = type;
        transitionAdapter.setSelectedPosition(type);
        if (videoEngine != null) {
            videoEngine.changeEffect(type, speedSeconds * 1000);
        }
    }

    @Override
    public void selectPhoto(int current) {

    }

    @Override
    public int getPlayButtonVisibility() {
        // Returns a View visibility constant for playButton (VISIBLE, INVISIBLE or GONE).
        return playButton.getVisibility();
    }

    @Override
    public void setPlayButtonVisibility(int visibility) {
        // visibility is applied to playButton. VISIBLE also shows the range-menu play button and
        // hides pause, and any other value does the reverse.
        playButton.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            playItemButton.setVisibility(View.VISIBLE);
            pauseItemButton.setVisibility(View.INVISIBLE);
        } else {
            playItemButton.setVisibility(View.INVISIBLE);
            pauseItemButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startRecording() {
        Ultility.log("call stopRecording from startRecording");
        // Any earlier dialog is dismissed first so that no more than one is open. A new dialog is
        // skipped while the activity is finishing.
        stopRecording();
        if (!isFinishing()) try {
            Ultility.log("startRecording new instance RecordProgressDialog recordProgressDialog");
            recordProgressDialog = new RecordProgressDialog(this);
            // The user cannot cancel the dialog, so only stopRecording or the dismissal inside it
            // closes it.
            recordProgressDialog.setCancelable(false);
            recordProgressDialog.show();
        } catch (Exception e) {
            // An exception from creating or showing the dialog is reported rather than thrown.
            ErrorReporter.reportError(e);
        }
    }

    @Override
    public void setRecordProgress(int progress) {
        // The progress is forwarded to the progress dialog, but only while that dialog is
        // showing and the activity is not finishing. Otherwise the value is dropped.
        if (recordProgressDialog != null && recordProgressDialog.isShowing() && !isFinishing()) {
            recordProgressDialog.setProgress(progress);
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void stopRecording() {
        Ultility.log("stopRecording Finished ....");
        if (recordProgressDialog != null) {
            Ultility.log("stopRecording recordProgressDialog not null ...");
        } else {
            Ultility.log("stopRecording recordProgressDialog is null ...");
        }
        // The reference is cleared only after a showing dialog is dismissed successfully. A dialog
        // that exists but is not showing stays referenced.
        if (recordProgressDialog != null && recordProgressDialog.isShowing()) {
            Ultility.log("stopRecording try to turn off dialog");
            try {
                recordProgressDialog.dismiss();
                recordProgressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.reportError(e);
            }
        }
    }

    @Override
    public RecordProgressDialog getProgressDialog() {
        return recordProgressDialog;
    }

    @Override
    public Photo getPhoto(int index) {
        // index must lie within photos. An out-of-range index throws from ArrayList.
        return photos.get(index);
    }

    public void showRecordError(Exception e) {
        // The exception is not inspected. The user always sees the same string resource.
        Toast.makeText(getBaseContext(), getString(R.string.mock_error), Toast.LENGTH_LONG).show();
    }

    private void clearCache() {
        // Deletes the record directory's contents on a background thread so that onDestroy does
        // not wait on file I/O. Any failure is reported, not thrown.
        BackgroundThreadHelper.postToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteDirectory(AppStorage.getRecordDir(null, getBaseContext()).getAbsolutePath(), false);
                } catch (Exception e) {
                    ErrorReporter.reportError(e);
                }
            }
        }, getBaseContext());
    }

    private RecordProgressDialog recordProgressDialog; // Dialog custom ProgressBar
    /**
     * Set once in onWindowFocusChanged. It stays 0 until then, and the collect methods divide by
     * it to map preview pixels to 640 units.
     */
    private int viewSize = 0; // Do dai - rong cua mainContainer

    /**
     * An empty string means no frame is selected. Otherwise it holds the asset path of the chosen
     * frame, which record passes to setLogoPath.
     */
    private String framePath;

    private RelativeLayout frameContainer;
    private ImageView frameIcon;
    private RecyclerView frameList;
    private FrameListAdapter frameAdapter;

    private RelativeLayout stickerContainer;
    private ImageView emojiIcon;
    /**
     * Makes the first opening of the sticker tab also open the picker and load recents. It is
     * cleared after that first opening.
     */
    private boolean showStickerHint = true;

    private RecyclerView transitionList;

    /**
     * Makes onWindowFocusChanged size the overlay views only on the first focus gain.
     */
    private boolean windowFocusPending = true;

    private int currentStickerTag=0; // Current emoji pack tag

    public void onTransition(View view) {
        // Each tab method highlights its own icon and shows its own panel while resetting the
        // other five. The music panel is music_tab, and the only thing the music icon does is swap
        // its image.
        music_tab.setVisibility(View.INVISIBLE);

        transitionIcon.setImageResource(R.mipmap.photo_video_transition_selected);
        transitionList.setVisibility(View.VISIBLE);

        frameIcon.setImageResource(R.mipmap.photo_video_frame_normal);
        frameContainer.setVisibility(View.INVISIBLE);

        musicIcon.setImageResource(R.mipmap.photo_video_music_normal);

        emojiIcon.setImageResource(R.mipmap.photo_video_emoji_normal);
        stickerContainer.setVisibility(View.INVISIBLE);

        textIcon.setImageResource(R.mipmap.photo_video_text_normal);
        textContainer.setVisibility(View.INVISIBLE);

        speedIcon.setImageResource(R.mipmap.photo_video_speed_normal);
        speedContainer.setVisibility(View.INVISIBLE);
    }

    public void onFrame(View view) {
        // Frame tab: only frameContainer and the frame icon are in their selected state
        // afterwards.
        music_tab.setVisibility(View.INVISIBLE);

        transitionIcon.setImageResource(R.mipmap.photo_video_transition_normal);
        transitionList.setVisibility(View.INVISIBLE);

        frameIcon.setImageResource(R.mipmap.photo_video_frame_selected);
        frameContainer.setVisibility(View.VISIBLE);

        musicIcon.setImageResource(R.mipmap.photo_video_music_normal);

        emojiIcon.setImageResource(R.mipmap.photo_video_emoji_normal);
        stickerContainer.setVisibility(View.INVISIBLE);

        textIcon.setImageResource(R.mipmap.photo_video_text_normal);
        textContainer.setVisibility(View.INVISIBLE);

        speedIcon.setImageResource(R.mipmap.photo_video_speed_normal);
        speedContainer.setVisibility(View.INVISIBLE);
    }

    public void onMusic(View view) {
        // Music tab: music_tab is shown, while the transition, frame, sticker, text and speed
        // panels are hidden.
        music_tab.setVisibility(View.VISIBLE);

        transitionIcon.setImageResource(R.mipmap.photo_video_transition_normal);
        transitionList.setVisibility(View.INVISIBLE);

        frameIcon.setImageResource(R.mipmap.photo_video_frame_normal);
        frameContainer.setVisibility(View.INVISIBLE);

        musicIcon.setImageResource(R.mipmap.photo_video_music_selected);

        emojiIcon.setImageResource(R.mipmap.photo_video_emoji_normal);
        stickerContainer.setVisibility(View.INVISIBLE);

        textIcon.setImageResource(R.mipmap.photo_video_text_normal);
        textContainer.setVisibility(View.INVISIBLE);

        speedIcon.setImageResource(R.mipmap.photo_video_speed_normal);
        speedContainer.setVisibility(View.INVISIBLE);
    }

    public void onSticker(View view) {
        // The sticker, text and speed tabs open only when photos are loaded. Otherwise a toast
        // appears and the panels stay as they were.
        if (photos != null && photos.size() > 0) {
            music_tab.setVisibility(View.INVISIBLE);

            transitionIcon.setImageResource(R.mipmap.photo_video_transition_normal);
            transitionList.setVisibility(View.INVISIBLE);

            frameIcon.setImageResource(R.mipmap.photo_video_frame_normal);
            frameContainer.setVisibility(View.INVISIBLE);

            musicIcon.setImageResource(R.mipmap.photo_video_music_normal);

            emojiIcon.setImageResource(R.mipmap.photo_video_emoji_selected);
            stickerContainer.setVisibility(View.VISIBLE);

            textIcon.setImageResource(R.mipmap.photo_video_text_normal);
            textContainer.setVisibility(View.INVISIBLE);

            speedIcon.setImageResource(R.mipmap.photo_video_speed_normal);
            speedContainer.setVisibility(View.INVISIBLE);

            // The first opening shows the picker menu, fills recentStickers from preferences and
            // simulates a click on the emoji menu button.
            if (showStickerHint) {
                showStickerHint = false;
                editorMainMenuView.setVisibility(View.VISIBLE);  // Hien thi menuView
                loadRecentStickers(); // Load thong tin da chon gan day (Recent)
                findViewById(R.id.button_item_emoji).performClick();
            }
        } else {
            Toast.makeText(getBaseContext(), "Please add emoji", Toast.LENGTH_LONG).show();
        }
    }

    public void onText(View view) {
        if (photos != null && photos.size() > 0) {
            music_tab.setVisibility(View.INVISIBLE);

            transitionIcon.setImageResource(R.mipmap.photo_video_transition_normal);
            transitionList.setVisibility(View.INVISIBLE);

            frameIcon.setImageResource(R.mipmap.photo_video_frame_normal);
            frameContainer.setVisibility(View.INVISIBLE);

            musicIcon.setImageResource(R.mipmap.photo_video_music_normal);

            emojiIcon.setImageResource(R.mipmap.photo_video_emoji_normal);
            stickerContainer.setVisibility(View.INVISIBLE);

            textIcon.setImageResource(R.mipmap.photo_video_text_selected);
            textContainer.setVisibility(View.VISIBLE);

            speedIcon.setImageResource(R.mipmap.photo_video_speed_normal);
            speedContainer.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(getBaseContext(), "", Toast.LENGTH_LONG).show();
        }
    }

    public void onSpeed(View view) {
        // Speed tab, also gated on having photos. The seek bar inside speedContainer drives
        // speedSeconds through SpeedChangeListener.
        if (photos != null && photos.size() > 0) {
            music_tab.setVisibility(View.INVISIBLE);

            transitionIcon.setImageResource(R.mipmap.photo_video_transition_normal);
            transitionList.setVisibility(View.INVISIBLE);

            frameIcon.setImageResource(R.mipmap.photo_video_frame_normal);
            frameContainer.setVisibility(View.INVISIBLE);

            musicIcon.setImageResource(R.mipmap.photo_video_music_normal);

            emojiIcon.setImageResource(R.mipmap.photo_video_emoji_normal);
            stickerContainer.setVisibility(View.INVISIBLE);

            textIcon.setImageResource(R.mipmap.photo_video_text_normal);
            textContainer.setVisibility(View.INVISIBLE);

            speedIcon.setImageResource(R.mipmap.photo_video_speed_selected);
            speedContainer.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getBaseContext(), "Please set speed !!!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizing waits for the first focus gain because mainContainer has a real width and height
        // only after layout. A 1080x1300 container gives viewSize 1080 for the sticker and text
        // views.
        if (hasFocus && windowFocusPending) {
            windowFocusPending = false;

            viewSize = Math.min(mainContainer.getWidth(), mainContainer.getHeight());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editorMainView.getLayoutParams();
            layoutParams.width = viewSize;
            layoutParams.height = viewSize;
            editorMainView.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) textMainView.getLayoutParams();
            layoutParams.width = viewSize;
            layoutParams.height = viewSize;
            textMainView.setLayoutParams(layoutParams);

            // The frame view is larger than the overlays by the frame_size dimension, so viewSize
            // 1080 plus a 40 px frame_size gives 1120 on each side.
            int size = getResources().getDimensionPixelSize(R.dimen.frame_size);
            layoutParams = (RelativeLayout.LayoutParams) frameMainView.getLayoutParams();
            layoutParams.width = viewSize + size;
            layoutParams.height = viewSize + size;
            frameMainView.setLayoutParams(layoutParams);
        }
    }

    private void initFrameViews() {
        frameMainView = (RelativeLayout) findViewById(R.id.frame_main_view);
        frameImage = (ImageView) findViewById(R.id.frame);
        frameContainer = (RelativeLayout) findViewById(R.id.frame_container);
        frameList = (RecyclerView) findViewById(R.id.frame_list);
        frameIcon = (ImageView) findViewById(R.id.frame_icon);
        frameAdapter = new FrameListAdapter(this);
        frameAdapter.setOnItemClickListener(new FrameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                frameAdapter.setSelectedItem(position);
                // Position 0 means no frame, so the image is cleared and framePath emptied. Any
                // other position loads that frame from assets.
                if (position == 0) {
                    frameImage.setImageBitmap(null);
                    framePath = "";
                } else {
                    applyFrame(position);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameList.setLayoutManager(linearLayoutManager);
        frameList.setAdapter(frameAdapter);
        // Starts with no frame, matching position 0 of the list.
        frameImage.setImageBitmap(null);
        framePath = "";
    }

    private void applyFrame(int position) {
        // Decodes the frame directly from assets. If opening the asset throws, the trace is
        // printed and the previous image and framePath stay unchanged.
        FrameItem item = frameAdapter.getItem(position);
        try {
            InputStream stream = getAssets().open(item.getPath());
            frameImage.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
            framePath = item.getPath();
            Ultility.log("aa = " + framePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // **************************************
    // Sticker functions
    // **************************************

    public static int screenWidth = 0;
    /**
     * Public and static, and overwritten each time initMainViews runs.
     */
    public static int screenHeight = 0;

    private RelativeLayout mainContainer;

    public RelativeLayout editorMainView;

    public View editorMainMenuView;

    public ViewGroup editorMainMenu;

    public ScrollView editorRangeScrollView;

    public LinearLayout stickerRangeContainer;

    public View editorRangeMenuView;

    private GridView stickerGridView;

    private ImageView selectedMenuItem;

    private ImageView playItemButton;

    private ImageView pauseItemButton;

    private Timer timer;

    public static final int[] frameDurations;

    /**
     * Length of the slideshow in milliseconds, as the engine reports it. It is refreshed whenever
     * an engine is built or the speed changes, and percent ranges are scaled against it.
     */
    private long totalDuration;

    /**
     * Points to the MainActivity whose initMainViews ran most recently.
     */
    public static MainActivity instance;

    static {
        frameDurations = new int[]{60, 30, 30, 30, 30};
        // Created once per class load with room for 20 entries. The sticker click handler keeps it
        // at no more than 20, most recent first.
        recentStickers = new ArrayList<>(20);
    }

    public static ArrayList<String> recentStickers;

    private void initMainViews() {
        // instance and the screen size statics are updated every time an activity is created.
        instance = this;
        mainContainer = (RelativeLayout) findViewById(R.id.main_container);
        emojiIcon = (ImageView) findViewById(R.id.sticker_icon);
        stickerContainer = (RelativeLayout) findViewById(R.id.sticker_container);
        editorMainView = (RelativeLayout) findViewById(R.id.editor_main_view);
        editorMainMenuView = findViewById(R.id.editor_main_menu_view);
        editorMainMenu = (ViewGroup) findViewById(R.id.editor_main_menu);
        stickerGridView = (GridView) findViewById(R.id.editor_sticker_grid_view);
        editorRangeScrollView = (ScrollView) findViewById(R.id.editor_range_scroll_view);
        stickerRangeContainer = (LinearLayout) findViewById(R.id.editor_range_scroll_container_view);
        editorRangeMenuView = findViewById(R.id.editor_range_menu_view);
        playItemButton = (ImageView) findViewById(R.id.button_item_play);
        pauseItemButton = (ImageView) findViewById(R.id.button_item_pause);

        screenWidth = ScreenUtils.getDisplayMetrics(this).widthPixels;
        screenHeight = ScreenUtils.getDisplayMetrics(this).heightPixels;
    }

    /*
       Stop all emoji
     */
    public void deactivateStickers() {
        // Skips the loop when the view has fewer than two children. Only StickerImageView children
        // are changed, and other children are left alone.
        if (editorMainView != null && editorMainView.getChildCount() >= 2) {
            for (int i = 0; i < editorMainView.getChildCount(); i++) {
                View view = editorMainView.getChildAt(i);
                if (view instanceof StickerImageView)
                    ((StickerImageView) view).setActive(false);
            }
        }
    }

    public void deselectStickerRanges() {
        // Clears the selected state of every sticker row. Callers then select a single row.
        for (int i = 0; i < stickerRangeContainer.getChildCount(); i++)
            stickerRangeContainer.getChildAt(i).setSelected(false);
    }

    public void loadRecentStickers(){
        // Rebuilds the static list from preferences: a count under sticker_size, then one string
        // for each index below it. A missing entry is read back as null.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        recentStickers.clear();
        int size = pref.getInt("sticker_size", 0);
        for(int i = 0; i < size; i++){
            recentStickers.add(pref.getString("recentSticker" + i, null));
        }
    }

    /**
     * Writes the count and every entry, then commits synchronously and returns whether the write
     * succeeded. Keys beyond a smaller new count may remain, but loadRecentStickers reads only up
     * to sticker_size.
     */
    public boolean saveRecentStickers(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editable = pref.edit();
        editable.putInt("sticker_size", recentStickers.size());
        for(int i = 0; i < recentStickers.size(); i++){
            editable.remove("recentSticker" + i);
            editable.putString("recentSticker" + i, recentStickers.get(i));
        }
        return editable.commit();
    }

    public void onMainMenuItemClicked(View view) {
        Ultility.log("onMainMenuItemClicked ..");
        // Only a different menu item rebuilds the grid. Tapping the item that is already selected
        // does nothing.
        if (selectedMenuItem == null || selectedMenuItem.getId() != view.getId()) {
            for (int i = 0; i < editorMainMenu.getChildCount(); i++)
                editorMainMenu.getChildAt(i).setSelected(false);
            selectedMenuItem = (ImageView) view;
            selectedMenuItem.setSelected(true);
            // tag 0, la Recent.

            currentStickerTag = Integer.valueOf((String) view.getTag());

            // The tag parsed just above must be a numeric String, or parsing throws. It selects
            // the pack the new StickerAdapter shows.
            stickerGridView.setAdapter(new StickerAdapter(this, currentStickerTag));
            stickerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Ultility.log("emoji onItemClick i = " + position);
                    // Clearing active stickers and selected rows first leaves the new sticker's
                    // row, selected below, as the only selected row.
                    deactivateStickers(); // Stop current emoji
                    deselectStickerRanges();
                    String path = "";
                    // The Recent pack (tag 0) takes the entry of recentStickers at position. Any
                    // other pack builds an asset path: pack tag 3 at position 4 gives
                    // images/sticker/s3/s3_5.png.
                    if(currentStickerTag == 0) // Get Recent tag
                    {
                        path = recentStickers.get(position);
                    }else {
                        path = "images/sticker/"
                                + "s"
                                + currentStickerTag
                                + "/s"
                                + currentStickerTag
                                + "_"
                                + (position + 1)
                                + ".png";
                    }

                    Ultility.log("emoji path = " + path);
                    Bitmap bitmap = null;
                    try {
                        InputStream stream = getAssets().open(path);
                        bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();
                        StickerImageView stickerImageView = new StickerImageView(getBaseContext(), bitmap);
                        stickerImageView.getImageView().setImageBitmap(bitmap);
                        stickerImageView.setName(path);
                        // stickerViews and the rows of stickerRangeContainer are appended in the
                        // same order, so index i in one names the same sticker in the other. The
                        // IOException path adds to neither.
                        stickerViews.add(stickerImageView);
                        editorMainView.addView(stickerImageView);
                        // A path already present moves to the front. A new path goes to the front
                        // after index 19 is dropped when 20 entries exist, so the list never grows
                        // past 20.
                        if(recentStickers.contains(path)){
                            recentStickers.remove(path);
                            recentStickers.add(0, path);
                        }else{
                            if(recentStickers.size() >= 20){
                                recentStickers.remove(19);
                            }
                            recentStickers.add(0, path);
                        }
                        // The Recent grid reads recentStickers itself, so it must show the new order.
                        ((StickerAdapter) parent.getAdapter()).notifyDataSetChanged();
                        // Range to hien thi thanh con tro cho emoji tu Time-Start den Time-End
                        View rangeView = getLayoutInflater().inflate(R.layout.item_sticker_range, null);
                        rangeView.setSelected(true);
                        ImageView imageView = (ImageView) rangeView.findViewById(R.id.item_image_view);
                        imageView.setImageBitmap(bitmap);
                        imageView.setOnClickListener(new StickerRangeClickListener());
                        RangeSeekBar rangeSeekBar = (RangeSeekBar) rangeView.findViewById(R.id.item_sticker_range_seek_bar);
                        // The range is in percent of totalDuration. Collect and playback code
                        // scale it to milliseconds.
                        rangeSeekBar.setRange(0.0f, 100.0f);
                        rangeSeekBar.setOnRangeChangedListener(new StickerRangeChangeListener());
                        stickerRangeContainer.addView(rangeView);
                        // After adding a sticker the picker hides and the range menu appears. The
                        // add button in that menu reverses this.
                        editorMainMenuView.setVisibility(View.INVISIBLE);
                        editorRangeMenuView.setVisibility(View.VISIBLE);
                        // Recents are saved after every added sticker, so the order survives a
                        // restart.
                        saveRecentStickers();
                    } catch (IOException e) {
                    }
                }

                // Uses the row's position among the stickerRangeContainer children as the index
                // into stickerViews. The sticker becomes visible and the only active one. A
                // missing row only reaches the empty catch.
                class StickerRangeClickListener implements View.OnClickListener {
                    @Override
                    public void onClick(View clickedView) {
                        Ultility.log("StickerRangeClickListener click");
                        deselectStickerRanges();
                        View parent = (View) clickedView.getParent();
                        int index = stickerRangeContainer.indexOfChild(parent);
                        parent.setSelected(true);
                        try {
                            // A hidden sticker is shown again when its row is touched.
                            if (stickerViews.get(index).getVisibility() != View.VISIBLE) {
                                stickerViews.get(index).setVisibility(View.VISIBLE);
                            }
                            if (!stickerViews.get(index).isActive()) {
                                deactivateStickers();
                                stickerViews.get(index).setActive(true);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // Moving a range first calls pausePreview on a playing engine. It then selects and
                // activates the matching sticker exactly as a row click does.
                class StickerRangeChangeListener implements RangeSeekBar.RangeChangeListener {
                    @Override
                    public void onRangeChanged(com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.RangeSeekBar view, RangeSeekBar.SeekBarThumb currentThumb, int currentThumbIndex, float currentXValue, float currentYValue) {
                        if (videoEngine != null && videoEngine.isPlaying()) {
                            videoEngine.pausePreview();
                        }
                        deselectStickerRanges();
                        View parent = (View) view.getParent();
                        int index = stickerRangeContainer.indexOfChild(parent);
                        parent.setSelected(true);
                        try {
                            if (stickerViews.get(index).getVisibility() != View.VISIBLE) {
                                stickerViews.get(index).setVisibility(View.VISIBLE);
                            }
                            if (!stickerViews.get(index).isActive()) {
                                deactivateStickers();
                                stickerViews.get(index).setActive(true);
                            }
                        } catch (Exception e2) {
                        }
                    }

                    @Override
                    public void onRangeTouched(com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.RangeSeekBar view, float currentXValue, float currentYValue) {

                    }
                }
                } );
        }
    }

    /**
     * Times and positions come from the parallel row and view at the same index. For example, with
     * a range of 25 to 75 over 10000 ms the sticker runs from 2500 to 7500 ms.
     */
    private List<Sticker> collectStickerData() {
        List<Sticker> stickers = new ArrayList<Sticker>();
        for (int i = 0; i < stickerRangeContainer.getChildCount(); i++) {
            View rangeView = stickerRangeContainer.getChildAt(i);
            RangeSeekBar rangeSeekBar = (RangeSeekBar) rangeView.findViewById(R.id.item_sticker_range_seek_bar);
            int startTime = (int) (totalDuration * rangeSeekBar.getCurrentRange()[0] / 100f);
            int endTime = (int) (rangeSeekBar.getCurrentRange()[1] * totalDuration / 100f);
            Sticker sticker = new Sticker();
            sticker.setStartTime(startTime);
            sticker.setEndTime(endTime);
            StickerImageView stickerImageView = stickerViews.get(i);
            Rect rect = stickerImageView.getStickerRect();
            // Preview pixels are scaled to 640 units: with viewSize 480, a left edge at 120
            // becomes 120 / 480 * 640 = 160.
            int left = (int) (rect.left * 1.0 / viewSize * 640.0);
            int top = (int) (rect.top * 1.0 / viewSize * 640.0);
            int right = (int) (rect.right * 1.0 / viewSize * 640.0);
            int bottom = (int) (rect.bottom * 1.0 / viewSize * 640.0);
            sticker.setLeft(left);
            sticker.setRight(right);
            sticker.setTop(top);
            sticker.setBottom(bottom);
            sticker.setRotation(stickerImageView.getRotation());
            sticker.setName(stickerImageView.getName());
            stickers.add(sticker);
        }
        return stickers;
    }

    public void onRangeMenuItemClicked(View view) {
        // The add button returns to the sticker picker. Pause and play swap the two buttons and
        // call togglePlayback. Reset calls pausePreview and then startPreview.
        switch (view.getId()) {
            case R.id.button_item_add:
                editorRangeMenuView.setVisibility(View.INVISIBLE);
                editorMainMenuView.setVisibility(View.VISIBLE);
                break;
            case R.id.button_item_pause:
                if (videoEngine != null) {
                    playItemButton.setVisibility(View.VISIBLE);
                    pauseItemButton.setVisibility(View.INVISIBLE);
                    videoEngine.togglePlayback();
                }
                break;
            case R.id.button_item_play:
                if (videoEngine != null) {
                    // Active stickers are cleared before playing, so none stays in its edit state
                    // during playback.
                    deactivateStickers();
                    playItemButton.setVisibility(View.INVISIBLE);
                    pauseItemButton.setVisibility(View.VISIBLE);
                    videoEngine.togglePlayback();
                }
                break;
            case R.id.button_item_reset:
                if (videoEngine != null) {
                    deactivateStickers();
                    playItemButton.setVisibility(View.INVISIBLE);
                    pauseItemButton.setVisibility(View.VISIBLE);
                    videoEngine.pausePreview();
                    videoEngine.startPreview();
                }
                break;
            default:
                break;
        }
    }

    // *****************
    // Text Part1
    // *****************

    public RelativeLayout textMainView;
    public LinearLayout textRangeContainer;

    private ImageView textResetButton;
    private ImageView textPauseButton;
    private ImageView textPlayButton;
    private RelativeLayout textPlayPauseContainer;

    /**
     * Parallel to the rows of textRangeContainer: index i in both names the same text. Every add
     * and remove keeps them in step.
     */
    private List<TextStickerView> textStickerViews = new ArrayList<>();

    /**
     * Seconds per photo, 2 by default. It is multiplied by 1000 wherever it is passed to the
     * engine.
     */
    private int speedSeconds = 2;

    /**
     * Parallel to the rows of stickerRangeContainer and filled in the same order by the sticker
     * click handler.
     */
    public ArrayList<StickerImageView> stickerViews = new ArrayList<>();

    private void initTextViews() {
        // Text overlays go into textMainView, which onWindowFocusChanged sizes to viewSize like
        // editorMainView.
        textMainView = (RelativeLayout) findViewById(R.id.text_main_view);
        textRangeContainer = (LinearLayout) findViewById(R.id.text_range_scroll_container_view);
        textResetButton = (ImageView) findViewById(R.id.text_reset);
        textPauseButton = (ImageView) findViewById(R.id.text_pause);
        textPlayButton = (ImageView) findViewById(R.id.text_play);
        textPlayPauseContainer = (RelativeLayout) findViewById(R.id.text_play_pause);
    }

    public void onTextReset(View view) {
        // Mirrors the sticker reset button for the text panel: active texts are cleared, then
        // pausePreview and startPreview run on the engine.
        if (videoEngine != null) {
            deactivateTexts();
            textPlayButton.setVisibility(View.INVISIBLE);
            textPauseButton.setVisibility(View.VISIBLE);
            videoEngine.pausePreview();
            videoEngine.startPreview();
        }
    }

    public void onTextPause(View view) {
        // Mirrors the sticker pause button: play shows, pause hides, and togglePlayback runs on the
        // engine.
        if (videoEngine != null) {
            textPlayButton.setVisibility(View.VISIBLE);
            textPauseButton.setVisibility(View.INVISIBLE);
            videoEngine.togglePlayback();
        }
    }

    public void onTextPlay(View view) {
        if (videoEngine != null) {
            deactivateTexts();
            textPlayButton.setVisibility(View.INVISIBLE);
            textPauseButton.setVisibility(View.VISIBLE);
            videoEngine.togglePlayback();
        }
    }

    public void onTextAdd(View view) {
        // Confirmed text is handled by TextDialogCallback, which adds the view and its range row.
        TextDialog dialog = new TextDialog(this);
        dialog.setOnTextConfirmListener(new TextDialogCallback(this));
        dialog.show();
    }

    class TextDialogCallback implements TextDialog.TextConfirmListener {
        final MainActivity activity;

        TextDialogCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm(CharSequence charSequence) {
            // Empty or null text adds nothing. Otherwise the view and its row are appended in
            // step, and the row label counts texts at the moment of adding, so the third text is
            // labelled T3.
            if (!TextUtils.isEmpty(charSequence)) {
                activity.deactivateTexts();
                activity.deselectTextRanges();
                TextStickerView textStickerView = new TextStickerView(activity, charSequence);
                textStickerViews.add(textStickerView);
                textMainView.addView(textStickerView);
                View rangeView = activity.getLayoutInflater().inflate(R.layout.text_sticker_range, null);
                rangeView.setSelected(true);
                TextView textView = (TextView) rangeView.findViewById(R.id.item_text_view);
                textView.setText("T" + textStickerViews.size());
                textView.setOnClickListener(new TextRangeClickListener(this));
                RangeSeekBar rangeSeekBar = (RangeSeekBar) rangeView.findViewById(R.id.item_sticker_range_seek_bar);
                rangeSeekBar.setRange(0.0f, 100.0f);
                rangeSeekBar.setOnRangeChangedListener(new TextRangeChangeListener(this));
                textRangeContainer.addView(rangeView);
                // The reset and play/pause controls appear once at least one text exists.
                activity.updateTextButtons();
            }
        }

        class TextRangeChangeListener implements RangeSeekBar.RangeChangeListener {
            final TextDialogCallback parent;

            TextRangeChangeListener(TextDialogCallback parent) {
                this.parent = parent;
            }

            @Override
            public void onRangeChanged(com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.RangeSeekBar view, RangeSeekBar.SeekBarThumb currentThumb, int currentThumbIndex, float currentXValue, float currentYValue) {
                // Moving a text range calls pausePreview on a playing engine. The matching text
                // then becomes visible and the only active one.
                if (activity.videoEngine != null && activity.videoEngine.isPlaying()) {
                    activity.videoEngine.pausePreview();
                }
                activity.deselectTextRanges();
                View parent = (View) view.getParent();
                // The row's position in textRangeContainer is the index into textStickerViews. A
                // missing row only reaches the empty catch.
                int index = activity.textRangeContainer.indexOfChild(parent);
                parent.setSelected(true);
                try {
                    if (activity.textStickerViews.get(index).getVisibility() != View.VISIBLE) {
                        activity.textStickerViews.get(index).setVisibility(View.VISIBLE);
                    }
                    if (!activity.textStickerViews.get(index).isActive()) {
                        activity.deactivateTexts();
                        activity.textStickerViews.get(index).setActive(true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRangeTouched(com.valrerex.videomaker.slideshoweditor.app.slide.main.sticker.RangeSeekBar view, float currentXValue, float currentYValue) {

            }
        }

        class TextRangeClickListener implements View.OnClickListener {
            final TextDialogCallback parent;

            TextRangeClickListener(TextDialogCallback parent) {
                this.parent = parent;
            }

            @Override
            public void onClick(View v) {
                // Same selection logic as the range listener, triggered by tapping the T label
                // instead of dragging.
                activity.deselectTextRanges();
                View parent = (View) v.getParent();
                int index = activity.textRangeContainer.indexOfChild(parent);
                parent.setSelected(true);
                try {
                    if (activity.textStickerViews.get(index).getVisibility() != View.VISIBLE) {
                        activity.textStickerViews.get(index).setVisibility(View.VISIBLE);
                    }
                    if (!activity.textStickerViews.get(index).isActive()) {
                        activity.deactivateTexts();
                        activity.textStickerViews.get(index).setActive(true);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    private void updateTextButtons() {
        // Shows the reset and play/pause controls only while at least one text exists, and hides
        // them again after the last text is removed.
        if(textStickerViews.size() > 0){
            textResetButton.setVisibility(View.VISIBLE);
            textPlayPauseContainer.setVisibility(View.VISIBLE);
        } else {
            textResetButton.setVisibility(View.INVISIBLE);
            textPlayPauseContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void deselectTextRanges() {

        for (int i = 0; i < textRangeContainer.getChildCount(); i++)
            textRangeContainer.getChildAt(i).setSelected(false);
    }

    public void deactivateTexts() {

        // Only TextStickerView children are changed. An empty container skips the loop.
        if (textMainView != null && textMainView.getChildCount() > 0) {
            for (int i = 0; i < textMainView.getChildCount(); i++) {
                View view = textMainView.getChildAt(i);
                if (view instanceof TextStickerView) {
                    ((TextStickerView) view).setActive(false);
                }
            }
        }
    }

    public void onTextStickerSelected(TextStickerView textStickerView) {
        deselectTextRanges();
        deactivateTexts();
        // The row to highlight is found by the view's index in textStickerViews, which relies on
        // the parallel order. Confirming with empty text keeps the old text.
        textRangeContainer.getChildAt(textStickerViews.indexOf(textStickerView)).setSelected(true);
        textStickerView.setActive(true);
        final TextDialog dialog = new TextDialog(this);
        dialog.setText(textStickerView.getCharSequenceText());
        dialog.setOnTextConfirmListener(new TextDialog.TextConfirmListener() {
            @Override
            public void onConfirm(CharSequence charSequence) {
                if (!TextUtils.isEmpty(charSequence)) {
                    textStickerView.setText(charSequence);
                }
            }
        });
        dialog.show();
    }

    public void onTextStickerRemoved(TextStickerView textStickerView) {
        // The row index is read before the view leaves textStickerViews. Removing it from the list
        // first would make indexOf return -1.
        textRangeContainer.removeViewAt(textStickerViews.indexOf(textStickerView));
        textMainView.removeView(textStickerView);
        textStickerViews.remove(textStickerView);
        updateTextButtons();
    }


    private void initSpeedViews() {
        // speedLabel is assigned before updateSpeedLabel because that method writes to it.
        speedLabel = (TextView) findViewById(R.id.current_speed);
        updateSpeedLabel();
        speedSeekBar = (DiscreteSeekBar) findViewById(R.id.speed_seek_bar);
        speedSeekBar.setOnProgressChangeListener(new SpeedChangeListener());
    }

    private TextView speedLabel;

    private DiscreteSeekBar speedSeekBar;


    private ImageView frameImage;


    private RelativeLayout frameMainView;


    // Shows each sticker and text only while playback is inside its time range
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Acts only while the engine is playing. Ranges are percentages of totalDuration, so
            // 25 to 50 over 8000 ms shows the overlay from 2000 to 4000 ms inclusive and hides it
            // at other positions.
            if (videoEngine != null && videoEngine.isPlaying()) {
                int endTime;
                int startTime;
                for (int i = 0; i < stickerRangeContainer.getChildCount(); i++) {
                    View rangeView = stickerRangeContainer.getChildAt(i);
                    RangeSeekBar rangeSeekBar_new1 = (RangeSeekBar) rangeView.findViewById(R.id.item_sticker_range_seek_bar);
                    startTime = (int) (totalDuration * rangeSeekBar_new1.getCurrentRange()[0] / 100f);
                    endTime = (int) (rangeSeekBar_new1.getCurrentRange()[1] * totalDuration / 100f);
                    // A position past totalDuration ends the sticker pass early but still lets the
                    // text pass run. The text pass returns at the same check.
                    if (videoEngine.getCurrentPosition() > totalDuration) {
                        break;
                    }
                    if (videoEngine.getCurrentPosition() >= startTime && videoEngine.getCurrentPosition() <= endTime) {
                        if (stickerViews.get(i).getVisibility() != View.VISIBLE) {
                            stickerViews.get(i).setVisibility(View.VISIBLE);
                        }
                    } else {
                        stickerViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }

                for (int i = 0; i < textRangeContainer.getChildCount(); i++) {

                    View rangeView = textRangeContainer.getChildAt(i);
                    RangeSeekBar rangeSeekBar_new1 = (RangeSeekBar) rangeView.findViewById(R.id.item_sticker_range_seek_bar);
                    startTime = (int) (totalDuration * rangeSeekBar_new1.getCurrentRange()[0] / 100f);
                    endTime = (int) (rangeSeekBar_new1.getCurrentRange()[1] * totalDuration / 100f);
                    if (videoEngine.getCurrentPosition() > totalDuration) {
                        return;
                    }
                    if (videoEngine.getCurrentPosition() >= startTime && videoEngine.getCurrentPosition() <= endTime) {
                        if (textStickerViews.get(i).getVisibility() != View.VISIBLE) {
                            textStickerViews.get(i).setVisibility(View.VISIBLE);
                        }
                    } else {
                        textStickerViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
        }
    };


    private void cancelTimer() {

        // Cancelling stops future ticks. Setting the field to null lets startTimer build a fresh
        // Timer, since a cancelled Timer cannot be scheduled again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startTimer() {

        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so it only posts a message. Visibility
        // changes happen in the Handler, on the thread that created the activity. The first tick
        // is immediate and later ticks come every 100 ms. The what value is never read.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, 100);
    }

    private class SpeedChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            // Acts only when the value changes. Moving to 3 updates the label, passes 3000 to
            // setTransitionDuration and reloads totalDuration, so overlay ranges map onto the new
            // length.
            if (speedSeconds != value) {
                speedSeconds = value;
                updateSpeedLabel();
                if (videoEngine != null) {
                    videoEngine.setTransitionDuration(speedSeconds * 1000);
                    totalDuration = videoEngine.getDuration();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }
    }

    /**
     * Uses the same index pairing and the same 640-unit and millisecond mapping as
     * collectStickerData; the 640-unit mapping also scales the text size. The colour is always
     * white, and the text and rotation come from the view.
     */
    private List<TextSticker> collectTextData() {

        List<TextSticker> textStickers = new ArrayList<TextSticker>();
        for (int i = 0; i < textRangeContainer.getChildCount(); i++) {
            View rangeView = textRangeContainer.getChildAt(i);
            RangeSeekBar rangeSeekBar = (RangeSeekBar) rangeView.findViewById(R.id.item_sticker_range_seek_bar);
            int startTime = (int) (totalDuration * rangeSeekBar.getCurrentRange()[0] / 100f);
            int endTime = (int) (rangeSeekBar.getCurrentRange()[1] * totalDuration / 100f);
            TextSticker textSticker = new TextSticker();
            textSticker.setStartTime(startTime);
            textSticker.setEndTime(endTime);
            TextStickerView textStickerView = textStickerViews.get(i);
            Rect rect = textStickerView.getStickerRect();
            int left = (int) (rect.left * 1.0 / viewSize * 640.0);
            int top = (int) (rect.top * 1.0 / viewSize * 640.0);
            int right = (int) (rect.right * 1.0 / viewSize * 640.0);
            int bottom = (int) (rect.bottom * 1.0 / viewSize * 640.0);
            textSticker.setLeft(left);
            textSticker.setRight(right);
            textSticker.setTop(top);
            textSticker.setBottom(bottom);
            textSticker.setText(textStickerView.getText());
            textSticker.setTextSize(textStickerView.getTextSize() / viewSize * 640);
            textSticker.setTextColor(Color.WHITE);
            textSticker.setRotation(textStickerView.getRotation());
            textStickers.add(textSticker);
        }

        return textStickers;
    }

    public static void launchWithPhotos(Context context, ArrayList<Photo> photos, FitTypes.FitType fitType) {

        // The PHOTO and FIT_TYPE extras are the keys loadIntentData reads. FLAG_ACTIVITY_CLEAR_TOP
        // brings an existing instance to the top and clears the activities above it.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("PHOTO", photos);
        intent.putExtra("FIT_TYPE", fitType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void launch(Context context) {

        // No extras are added, so loadIntentData finds null photos and the screen opens in its
        // empty state.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    class DelayedStartRunnable implements Runnable {
        final MainActivity activity;

        DelayedStartRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The engine may be absent by the time this runs 100 ms after resume, so it is checked
            // here again.
            if (activity.videoEngine != null) {
                activity.videoEngine.startPreview();
            }
        }
    }


}
