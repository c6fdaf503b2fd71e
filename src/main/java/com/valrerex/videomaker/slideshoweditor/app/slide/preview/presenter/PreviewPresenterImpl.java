/*
 * Exports a recorded video with an optional soundtrack and reports the outcome to an
 * ExportCallback. processAudio first signals start. It then either uses a local audio URI as is,
 * downloads remote audio, or goes on without audio, and every path ends in runProcessing.
 * runProcessing builds a ProcessorChain of merge (only with audio), move and save steps. The chain
 * answers through PreviewProcessListener, which shows a toast on failure and calls
 * onVideoProcessed. audioPath is shared state that must be set before the chain runs, and release
 * cancels whichever of the downloader or chain is still pending.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.preview.presenter;

import android.widget.Toast;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.valrerex.videomaker.slideshoweditor.R;
import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.Audio;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.LocalAudio;
import com.valrerex.videomaker.slideshoweditor.app.music.beans.TypedData;
import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;
import com.valrerex.videomaker.slideshoweditor.app.slide.preference.AppPreferences;
import com.valrerex.videomaker.slideshoweditor.app.slide.preview.callback.ExportCallback;
import com.valrerex.videomaker.slideshoweditor.app.slide.record.AudioDownloader;
import com.valrerex.videomaker.slideshoweditor.app.slide.record.processor.MoveFileProcessor;
import com.valrerex.videomaker.slideshoweditor.app.slide.record.processor.ProcessListener;
import com.valrerex.videomaker.slideshoweditor.app.slide.record.processor.ProcessorChain;
import com.valrerex.videomaker.slideshoweditor.app.slide.record.processor.SaveRecordProcessor;
import com.valrerex.videomaker.slideshoweditor.app.slide.record.processor.VideoMergeProcessor;
import com.valrerex.videomaker.slideshoweditor.app.slide.record.processor.VideoProcessor;

import java.io.File;

public class PreviewPresenterImpl implements PreviewPresenter {
    /**
     * Non-null only while a download is pending; cleared when it finishes so release does not
     * cancel a finished download.
     */
    private AudioDownloader downloader;
    private ExportCallback view;
    /**
     * Audio file handed to the chain; set from the local URI or from the download target before
     * processing starts.
     */
    private String audioPath;
    /**
     * Non-null only while the chain is running; cleared in the listener when the chain completes.
     */
    private ProcessorChain processorChain;

    public PreviewPresenterImpl(ExportCallback view) {
        this.view = view;
    }

    @Override
    public void processAudio(final Audio audio, final MyVideo myVideo) {
        Ultility.log("processAudio ...");
        // The view is told first, so every branch below must end in exactly one onVideoProcessed
        // call.
        view.onProcessStart();

        if (audio == null) {
            Ultility.log("processAudio audio is null");
            runProcessing(audio, myVideo);
            return;
        }

        TypedData audioFile = audio.getAudioFile();
        // Local audio needs no download; its URI is used directly as the file path for the merge
        // step.
        if ("type.local".equals(audioFile.getType())) {
            audioPath = audioFile.getUri();
            runProcessing(audio, myVideo);
        } else {
            downloadAudio(audio, myVideo);
        }
    }

    @Override
    public void release() {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        if (processorChain != null) {
            processorChain.cancel();
            processorChain = null;
        }
    }

    private void downloadAudio(final Audio audio, final MyVideo myVideo) {
        downloader = new AudioDownloader(audio);
        downloader.setListener(new AudioDownloader.DownloadListener() {
            @Override
            public void onDownloadFinished(boolean succeeded, Audio audio, String path) {
                Ultility.log("PreviewPresenter download audio " + succeeded);
                downloader = null;
                if (succeeded) {
                    // The path argument is not used; runProcessing reads audioPath, which
                    // download() set when the task started.
                    runProcessing(audio, myVideo);
                } else {
                    Toast.makeText(VideoEditorApplication.getAppContext(),
                            R.string.music_download_error,
                            Toast.LENGTH_LONG).show();
                    // The view got onProcessStart and waits for this end.
                    view.onVideoProcessed(false, null);
                }
            }
        });
        // download returns the target path at once, before the file exists; the chain reads it
        // only after the download succeeds.
        audioPath = downloader.download();
    }

    private void runProcessing(final Audio audio, final MyVideo myVideo) {
        Ultility.log("runProcessing ...");

        processorChain = new ProcessorChain();
        processorChain.setListener(new PreviewProcessListener());

        // Without audio, the chain only moves and saves the recorded video, with no merge.
        if (audio != null)
            processorChain.addProcessor(new VideoMergeProcessor());

        processorChain.addProcessor(new MoveFileProcessor())
                .addProcessor(new SaveRecordProcessor());

        // When LocalAudio.isTemplate reports true, the video passed on carries no Audio, so the
        // saved record stores none, although the merge still uses audioPath.
        MyVideo video = LocalAudio.isTemplate(audio) ? new MyVideo(myVideo.getVideoFilePath(), null) :
                new MyVideo(myVideo.getVideoFilePath(), audio);

        processorChain.process(video, audioPath);
    }

    @Override
    public void prepare() {
        // Writes true only when the stored flag is still false, so repeated calls do not rewrite
        // the preference.
        BooleanPrefField deleteClicked = new AppPreferences().getDeleteClicked();
        if (!deleteClicked.get())
            deleteClicked.put(true);
    }

    /**
     * Receives the chain's final result on the thread that created the chain, because the chain
     * posts it through a Handler.
     */
    class PreviewProcessListener implements ProcessListener {

        @Override
        public void onProcessCompleted(VideoProcessor videoProcessor, Exception e, MyVideo myVideo, String path) {
            Ultility.log("onProcessCompleted ProcessCompleted");
            // The chain has finished, so a later release must not cancel it.
            processorChain = null;

            if (e != null) {
                e.printStackTrace();

                Toast.makeText(VideoEditorApplication.getAppContext(),
                        R.string.record_process_failed,
                        Toast.LENGTH_LONG).show();

                view.onVideoProcessed(false, null);
            } else {
                view.onVideoProcessed(true, myVideo);
                // Integer division gives whole megabytes, e.g. 5,500,000 bytes / 1024 = 5371, /
                // 1024 = 5, logged as "5M".
                Ultility.log("Size = " + new File(myVideo.getVideoFilePath()).length()/1024/1024 + "M" );
            }
        }
    }
}
