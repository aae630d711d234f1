/*
 * Stand-in for the zbar library's scanner, which no registry serves. The camera is a device:
 * startScan records the callback as a scanner would, and scanned(text) plays the camera, handing
 * the recorded callback the text that it read, on the main thread.
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class QrManager {

    private static final QrManager INSTANCE = new QrManager();

    private QrConfig config;
    private OnScanResultCallback callback;

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The camera read this text: it reaches the callback of the last startScan, once. False when
     * no scan is open.
     */
    public boolean scanned(String text) {
        OnScanResultCallback target = callback;
        callback = null;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onScanSuccess(text));
        }
        return target != null;
    }

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }
}
