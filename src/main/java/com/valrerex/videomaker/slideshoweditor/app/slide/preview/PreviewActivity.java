/*
 * Plays a saved MyVideo in a looping, square TextureView player and offers delete, share, back and
 * return-to-main actions. start() puts the video and a source tag into an intent. onCreate builds
 * the views, then loadVideo checks the extra and creates the presenter and the player, which
 * starts playing at once. Player callbacks restart the TimeLapseView and the FunProgressView_ on
 * each loop, and onStart, onStop and taps on the video pause or resume all three together. When
 * the presenter reports a merged video through ExportCallback, the activity opens a new instance
 * on that file and finishes itself.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.player.VideoPlayer;
import com.valrerex.videomaker.slideshoweditor.app.player.listener.PlayerListenerAdapter;
import com.valrerex.videomaker.slideshoweditor.app.share.ShareActivity;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.ChooserTarget;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.FacebookTarget;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.InstagramTarget;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.ShareTargetProvider;
import com.valrerex.videomaker.slideshoweditor.app.share.ext.YouTubeTarget;
import com.valrerex.videomaker.slideshoweditor.app.slide.SessionManager;
import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.VideoDeleter;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.base.BaseAppCompatActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.ChooseAudioActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.main.activity.LoadActivity;
import com.valrerex.videomaker.slideshoweditor.app.slide.preference.AppPreferences;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.VideoFileUtils;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.ScreenUtils;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.callback.ExportCallback;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.presenter.PreviewPresenter;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.presenter.PreviewPresenterImpl;
import com.valrerex.videomaker.slideshoweditor.app.slide.views.FunProgressView_;
import com.valrerex.videomaker.slideshoweditor.app.slide.views.TimeLapseView;
import com.valrerex.videomaker.slideshoweditor.app.zenutilis.callback.ErrorReporter;

import java.io.File;

public class PreviewActivity extends BaseAppCompatActivity implements ExportCallback {
    /**
     * Created only after loadVideo accepts the video, so it stays null when the activity finishes
     * early, which is why onDestroy checks it.
     */
    private PreviewPresenter presenter;
    private TextureView playView;
    /**
     * Null before initPlayer runs and after releasePlayer, and resumePlayback and pausePlayback do
     * nothing while it is null.
     */
    private VideoPlayer videoPlayer;
    /**
     * One listener serves the video surface, back, delete and main-menu views and picks its action
     * by view id.
     */
    private View.OnClickListener clickListener;
    private RelativeLayout playerLayout;
    private FunProgressView_ progressView;
    private ImageView backButton;
    private ImageView deleteButton;
    /**
     * Its visibility is the paused flag: visible means paused, and both the lifecycle methods and
     * the tap toggle rely on this.
     */
    private ImageView playButton;
    private TimeLapseView timeLapseView;
    private MyVideo myVideo;
    /**
     * Set from the player's onStart callback and reused by onCompletion to restart the progress
     * bar on each loop.
     */
    private int videoDuration;
    /**
     * Taken from the "FROM" extra, and only "FROM_MERGE" changes behaviour, by showing a saved
     * toast.
     */
    private String sourceFrom;
private ImageView main_menu_btn;

    private ShareTargetProvider shareHelper;

    /**
     * The listener only reads activity fields when a click arrives, so it can be built here,
     * before any view exists.
     */
    public PreviewActivity() {
        clickListener = new ButtonClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * initViews must run first, because loadVideo hands playView to the player.
     */
    private void setupViews() {
        initViews();
        loadVideo();
    }

    private void initViews() {
        // Fullscreen flags are set before setContentView so the first layout already fills the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        playerLayout = (RelativeLayout) findViewById(R.id.player_layout);
        // Width and height are both set to the screen width, so the player area is square: on a
        // screen 1080 px wide it becomes 1080 by 1080. The cast requires a LinearLayout parent in
        // the layout.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth;
        playerLayout.setLayoutParams(params);
        playView = (TextureView) findViewById(R.id.play_view);
        playView.setOnClickListener(clickListener);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(clickListener);
        timeLapseView = (TimeLapseView) findViewById(R.id.time);
        // Kept hidden until the player's onStart callback reports a duration and shows it.
        timeLapseView.setVisibility(View.INVISIBLE);
        progressView = (FunProgressView_) findViewById(R.id.progress);
        progressView.finish();
        playButton = (ImageView) findViewById(R.id.play);
        main_menu_btn = (ImageView) findViewById(R.id.main_menu_btn);
        main_menu_btn.setOnClickListener(clickListener);
        shareHelper = new ShareTargetProvider();
        findViewById(R.id.imv_share_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo("com.facebook.katana");
            }
        });

        findViewById(R.id.imv_share_insta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo("com.instagram.android");
            }
        });

        findViewById(R.id.imv_share_youtube).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo("com.google.android.youtube");
            }
        });
        findViewById(R.id.imv_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name sets no package, so the chooser lists every app that accepts
                // video.
                shareVideo("");
            }
        });

    }

    /**
     * Needs myVideo to be set, which holds once loadVideo has passed its checks. A non-empty
     * package name limits the intent to that app, and the chooser still wraps the intent either
     * way.
     */
    void shareVideo(String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        // restrict the intent to the given app when one is named
        if(appName.length()>0) {
            shareIntent.setPackage(appName);
        }
        // The receiving app reads the file through the app's FileProvider, with a read grant.
        Uri videoURI = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(myVideo.getVideoFilePath()));
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Video"));
    }

    /**
     * Three early exits finish the activity: no intent, no "MY_VIDEO" extra, or a file that is not
     * on disk. Each exit returns before the presenter and the player are created, which leaves
     * both fields null.
     */
    private void loadVideo() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        myVideo = (MyVideo) intent.getSerializableExtra("MY_VIDEO");
        if (myVideo == null) {
            // The application context is used so the toast still shows after finish().
            Toast.makeText(VideoEditorApplication.getAppContext(), "This video can not be used.", Toast.LENGTH_LONG).show();
            finish();
            return;
        } else if (!new File(myVideo.getVideoFilePath()).exists()) {
            Toast.makeText(VideoEditorApplication.getAppContext(), "This video can not be used.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        sourceFrom = intent.getStringExtra("FROM");
        // Written with the constant first, so a missing "FROM" extra (null) is simply not a match.
        if ("FROM_MERGE".equals(sourceFrom)) {
            Toast.makeText(VideoEditorApplication.getAppContext(), "New video saved.", Toast.LENGTH_LONG).show();
        }
        myVideo.getAudio();
        presenter = new PreviewPresenterImpl(this);
        SessionManager.getInstance().setEnabled(true);
        initPlayer();
    }

    /**
     * The listener is attached before play() is called, and the player draws into the TextureView
     * from initViews.
     */
    private void initPlayer() {
        videoPlayer = new VideoPlayer(playView, myVideo.getVideoFilePath());
        videoPlayer.setListener(new PlayerCallbackImpl(this));
        videoPlayer.play();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the play button to match the resumed state; after onStop this resumes the paused
        // player, timer and progress bar.
        playButton.setVisibility(View.GONE);
        resumePlayback();
    }

    /**
     * The player, the timer and the progress bar are always resumed together so the elapsed time
     * and the progress stay in step with the video.
     */
    private void resumePlayback() {
        if (videoPlayer != null) {
            videoPlayer.resume();
            timeLapseView.resume();
            progressView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shows the play button so a later tap on the video, seeing it visible, resumes playback.
        playButton.setVisibility(View.VISIBLE);
        pausePlayback();
    }

    private void pausePlayback() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            timeLapseView.pause();
            progressView.pause();
        }
    }

    /**
     * Lets the user choose new music for this video; the result comes back as request code 1.
     */
    public void pickUpMusic(View view) {
        startActivityForResult(new Intent(this, ChooseAudioActivity.class), 1);
    }

    private void launchShareActivity() {
        ShareActivity.start(this, myVideo.getVideoFilePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled: with RESULT_OK and a non-null "MUSIC" Audio, the audio
        // and the current video go to presenter.processAudio, and every other result is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Audio audio = (Audio) data.getSerializableExtra("MUSIC");
                    if (audio != null) {
                        presenter.processAudio(audio, myVideo);
                    }
                }
                break;
        }
    }

    @Override
    public void onProcessStart() {
        pausePlayback();
    }

    @Override
    public void onVideoProcessed(boolean success, MyVideo newVideo) {
        if (!success || newVideo == null) {
            resumePlayback();
            return;
        }
        VideoFileUtils.scanFile(this, newVideo.getVideoFilePath());
        releasePlayer();
        start(this, newVideo, "FROM_MERGE");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * The field is set to null so that a second call skips the release.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context. A null video is only
     * logged; the new activity then shows its toast and finishes in loadVideo.
     */
    public static void start(Context context, MyVideo myVideo,String from) {
        if(myVideo==null) {
            Ultility.log("myVideo is null ...");
        } else {
            Ultility.log("myVideo is not null ...");
        }

        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("MY_VIDEO", myVideo);
        intent.putExtra("FROM", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Holds the same instance as the outer PreviewActivity.this and reaches its fields directly.
     */
    class ButtonClickListener implements View.OnClickListener {
        final PreviewActivity activity;

        ButtonClickListener(PreviewActivity previewActivity) {
            activity = previewActivity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    // Nothing is deleted until the user confirms. On confirm, presenter.prepare()
                    // runs first, then the file is deleted, then VideoDeleter runs on the same
                    // MyVideo, and then the activity finishes.
                    new AlertDialog.Builder(PreviewActivity.this)
                            .setMessage("Do you really want to delete?")
                            .setTitle("Delete this video")
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.prepare();
                                    VideoFileUtils.deleteFile(myVideo.getVideoFilePath());
                                    new VideoDeleter(myVideo).post();
                                    finish();
                                }
                            })
                            .setNegativeButton("No", null)
                            .create()
                            .show();
                    break;
                case R.id.back:
                    activity.finish();
                    break;
                case R.id.main_menu_btn:
                    // CLEAR_TOP removes the activities above an existing LoadActivity in the task.
                    // This activity does not call finish itself.
                    Intent main_menu = new Intent(getApplicationContext(), LoadActivity.class);
                    main_menu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main_menu);
                    break;
                case R.id.play_view:
                    // Toggles between paused and playing, using the play button's visibility as
                    // the current state.
                    if (activity.playButton.getVisibility() == View.VISIBLE) {
                        activity.playButton.setVisibility(View.GONE);
                        activity.resumePlayback();
                    } else {
                        activity.playButton.setVisibility(View.VISIBLE);
                        activity.pausePlayback();
                    }
                    break;
            }
        }
    }

    class PlayerCallbackImpl extends PlayerListenerAdapter {
        final PreviewActivity activity;

        PlayerCallbackImpl(PreviewActivity previewActivity) {
            activity = previewActivity;
        }

        @Override
        public void onStart2(int duration) {
            activity.videoDuration = duration;
            if (activity.videoDuration < 0) {
                ErrorReporter.reportWarning(new RuntimeException());
                activity.videoDuration = 30;
            }
            activity.timeLapseView.restart();
            activity.timeLapseView.setVisibility(View.VISIBLE);
            activity.progressView.setVisibility(View.VISIBLE);
            activity.progressView.animateProgress(1.0f, activity.videoDuration);
        }

        @Override
        public void onCompletion() {
            // Makes the video loop: unless the activity is finishing, the timer, the progress bar
            // and the player all restart. After the first complete play the autoShowShare
            // preference turns true and the share screen opens once.
            if (!activity.isFinishing()) {
                activity.timeLapseView.restart();
                activity.progressView.animateProgress(1.0f, activity.videoDuration);
                activity.videoPlayer.play();
                BooleanPrefField setting = new AppPreferences().getAutoShowShare();
                if (!setting.get()) {
                    setting.put(true);
                    activity.launchShareActivity();
                }
            }
        }
    }

    /**
     * Each share_ method sends the current file path to ShareTargetProvider with its own target,
     * built on this activity.
     */
    void share_facebook(View view) {
        shareHelper.shareTo(new FacebookTarget(this), myVideo.getVideoFilePath());
    }

    void share_instagram(View view){
        shareHelper.shareTo(new InstagramTarget(this),myVideo.getVideoFilePath());
    }

    void share_youtube(View view){
        shareHelper.shareTo(new YouTubeTarget(this) , myVideo.getVideoFilePath());
    }

    void share_more(View view) {
        shareHelper.shareTo(new ChooserTarget(this), myVideo.getVideoFilePath());
    }
}
