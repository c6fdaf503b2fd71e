/*
 * Runs VideoProcessor steps one after another on a single background thread, passing each step's
 * output video and path to the next. It sets itself as the listener of each added step, so a
 * step's completion starts the next one. The first error or an emptied list ends the chain. The
 * final result is posted through a Handler to the thread that created the chain, and is dropped
 * once cancel has been called.
 */
package com.valrerex.videomaker.slideshoweditor.app.slide.record.processor;

import android.os.Handler;

import com.valrerex.videomaker.slideshoweditor.Ultility;
import com.valrerex.videomaker.slideshoweditor.app.slide.api.beans.MyVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessorChain extends VideoProcessor implements ProcessListener {
    /**
     * Steps are used up from the front; each runNext removes one, so a chain runs only once.
     */
    private List<VideoProcessor> processors = new ArrayList<>();
    /**
     * Bound to the Looper of the creating thread, so the chain must be built on a thread that has
     * one.
     */
    private Handler handler = new Handler();
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ProcessorChain addProcessor(VideoProcessor processor) {
        Ultility.log("addProcessor in Class ProcessorChain");

        processors.add(processor);
        processor.setListener(this);
        return this;
    }

    public void cancel() {
        cancelled.set(true);
        // A running step still ends; then the worker thread goes.
        executor.shutdown();
    }

    @Override
    public void process(MyVideo myVideo, String path) {
        super.process(myVideo, path);
        Ultility.log("process ...");

        runNext(myVideo, path);
    }

    @Override
    public void onProcessCompleted(VideoProcessor processor, Exception e, MyVideo myVideo, String path) {
        Ultility.log("onProcessCompleted ...");
        if (e != null) {
            Ultility.log("onProcessCompleted exception is not null");
            notifyCompleted(e, myVideo, path);
        } else if (processors.size() == 0) {
            notifyCompleted(null, myVideo, path);
        } else if (!cancelled.get()) {
            runNext(myVideo, path);
        }
    }

    private void runNext(final MyVideo myVideo, final String path) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    try {
                        // Steps run synchronously in this task; if none were added, remove(0)
                        // throws and that exception is reported as the chain's result.
                        processors.remove(0).process(myVideo, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Ultility.log("Exception in runNext");
                        notifyCompleted(e, myVideo, path);
                    }
                }
            }
        });
    }

    @Override
    protected void notifyCompleted(final Exception e, final MyVideo myVideo, final String path) {
        // The chain has ended, so its worker thread is let go.
        executor.shutdown();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    ProcessorChain.super.notifyCompleted(e, myVideo, path);
                }
            }
        });
    }

}
