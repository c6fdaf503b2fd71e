package com.valrerex.videomaker.slideshoweditor.app.slide.background.toast;

import android.widget.Toast;

import com.valrerex.videomaker.slideshoweditor.app.slide.VideoEditorApplication;
import com.valrerex.videomaker.slideshoweditor.app.slide.background.BackgroundThreadHelper;

/**
 * Class này dùng để cho người sử dụng hiển thị thông báo đến cho người sử dụng trong bất cứ Thread nào.
 */
public class ToastHelper {

    /**
     * This throws if resId is not a string resource.
     */
    public static void showToastById(int resId) {
        showToast(VideoEditorApplication.getAppContext().getResources().getString(resId));
    }

    public static void showToast(String message) {
        showToastOnUiThread(message);
    }

    /**
     * A Toast must be shown from the main looper. Off the main thread, the toast is posted to the
     * main handler, so it appears after the caller returns.
     */
    private static void showToastOnUiThread(final String message) {
        if (BackgroundThreadHelper.isMainThread()) { // is UI thread
            Toast.makeText(VideoEditorApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            BackgroundThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VideoEditorApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                }
            }, VideoEditorApplication.getAppContext());
        }
    }
}
