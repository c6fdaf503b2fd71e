/*
 * A Handler that passes each message to a listener held only through a weak reference, so queued
 * messages do not keep the listener alive. Once the listener is collected, messages are silently
 * dropped.
 */
package com.valrerex.videomaker.slideshoweditor.app.zenutilis;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends WeakHandler.MessageListener> extends Handler {

    private WeakReference<T> listenerRef;

    public WeakHandler(T referencedObject) {
        this.listenerRef = new WeakReference<>(referencedObject);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener messageListener = this.listenerRef.get();
        if (messageListener != null) {
            messageListener.onMessage(msg);
        }
    }


    public interface MessageListener {
        void onMessage(Message message);
    }
}
