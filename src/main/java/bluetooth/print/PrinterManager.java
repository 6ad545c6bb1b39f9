/*
 * Drives Bluetooth receipt printing for one activity. print first calls checkPrinterReady, which
 * resolves the printer address and checks the adapter and runtime permissions, reporting any
 * failure through postResult. It then optionally builds a grayscale logo bitmap on the calling
 * thread, cached in LogoCache, and hands the job to a PrintReceiptTask on a single-thread
 * executor. postResult posts a ResultReporter to a main-looper handler. The address, outputStream
 * and socket fields are shared mutable state; closeConnection releases them and clears all three.
 */
package bluetooth.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tokokartini.kasir.MainActivity;

import functions.LazyValue;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PrinterManager {
    /**
     * Serves as the Context for resource decoding, permission checks and permission requests.
     */
    public final MainActivity activity;
    /**
     * Resolves the adapter lazily on first getValue; checkPrinterReady treats a null adapter the
     * same as a disabled one.
     */
    public final LazyValue adapterProvider = new LazyValue(new BluetoothAdapterProvider(this));
    /**
     * One worker thread, so queued print jobs run one at a time in submission order and never
     * overlap on the printer.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so posted results run on the main thread whatever thread calls
     * postResult.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fallback printer address used by checkPrinterReady when the caller passes a blank one.
     */
    public String address;
    public OutputStream outputStream;
    public BluetoothSocket socket;

    public PrinterManager(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    /**
     * Each step has its own try so a failing flush or stream close still lets the socket close,
     * and the fields are cleared even if every close throws.
     */
    public final void closeConnection() {
        try {
            OutputStream outputStream = this.outputStream;
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (Exception ignored) {
        }

        try {
            OutputStream outputStream = this.outputStream;
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception ignored) {
        }

        try {
            BluetoothSocket bluetoothSocket = this.socket;
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (Exception ignored) {
        }

        this.outputStream = null;
        this.socket = null;
        this.address = null;
    }

    public final void requestBluetoothPermissions() {
        // Below API level 31 no runtime request is made.
        boolean isS = Build.VERSION.SDK_INT >= 31;
        if (isS) {
            String[] permissions = {"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"};
            // Collects indices of entries to drop from the request; only a notification permission
            // below API level 33 is dropped.
            HashSet hashSet = new HashSet();
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                String perm = permissions[i];
                // A null or empty permission name aborts with IllegalArgumentException before
                // anything is requested.
                if (TextUtils.isEmpty(perm)) {
                    throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions) + " must not contain null or empty values");
                }
                if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(perm, "android.permission.POST_NOTIFICATIONS")) {
                    hashSet.add(Integer.valueOf(i));
                }
            }
            int skippedPermissionsCount = hashSet.size();
            String[] permissionsToRequest = skippedPermissionsCount > 0 ? new String[permissions.length - skippedPermissionsCount] : permissions;
            if (skippedPermissionsCount > 0) {
                // If every entry were dropped there would be nothing to ask for, so the method
                // returns without a request.
                if (skippedPermissionsCount == permissions.length) {
                    return;
                }
                int j = 0;
                int length2 = permissions.length;
                for (int k = 0; k < length2; k++) {
                    if (!hashSet.contains(Integer.valueOf(k))) {
                        permissionsToRequest[j] = permissions[k];
                        j++;
                    }
                }
            }
            // The request is asynchronous: the user's answer reaches the activity under this
            // request code, after the current print attempt has already failed.
            ActivityCompat.requestPermissions(this.activity, permissions, 4101);
        }
    }

    public final void print(String text, String address, String paperSize, boolean printLogo, boolean cutPaper, Function2 callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        // A null return means a failure message has already been posted to the callback, so print
        // just stops.
        String printerAddress = checkPrinterReady(address, callback);
        if (printerAddress == null) {
            return;
        }
        // Only the exact string "80" selects 48 characters per line; null, "58" or anything else
        // gives 32.
        int lineWidth = Intrinsics.areEqual(paperSize, "80") ? 48 : 32;
        Bitmap bitmap = null;
        if (printLogo) {
            Intrinsics.checkNotNullParameter(this.activity, "context");
            int maxWidth = 96;
            bitmap = LogoCache.logo;
            // The cached logo is reused unless it is missing, wider than the 96-pixel target, or
            // recycled.
            if (bitmap == null || bitmap.getWidth() > maxWidth || bitmap.isRecycled()) {
                Bitmap decoded;
                try {
                    // A decode failure is swallowed and treated like an absent resource, so
                    // printing continues without a logo.
                    decoded = BitmapFactory.decodeResource(this.activity.getResources(), 2131099654);
                } catch (Exception ignored) {
                    decoded = null;
                }
                // Reset so that any failure below leaves bitmap null and the receipt prints
                // without a logo.
                bitmap = null;
                if (decoded != null && decoded.getWidth() > 0 && decoded.getHeight() > 0) {
                    Bitmap srcBmp = decoded.getWidth() > 0 && decoded.getHeight() > 0 ? decoded : null;
                    if (srcBmp != null) {
                        Bitmap processedSrc = srcBmp;
                        int srcWidth = srcBmp.getWidth();
                        int srcHeight = srcBmp.getHeight();
                        int[] pixels = new int[srcWidth * srcHeight];
                        srcBmp.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
                        int minX = srcWidth;
                        int minY = srcHeight;
                        int maxX = -1;
                        int maxY = -1;
                        // Bounding box of the pixels that are not (almost) transparent
                        for (int y = 0; y < srcHeight; y++) {
                            int yOffset = y * srcWidth;
                            for (int x = 0; x < srcWidth; x++) {
                                int argb = pixels[yOffset + x];
                                // Pixels with alpha above 16 count as content; fainter ones are
                                // treated as background when finding the bounds.
                                if (((argb >>> 24) & 255) > 16) {
                                    if (x < minX) {
                                        minX = x;
                                    }
                                    if (x > maxX) {
                                        maxX = x;
                                    }
                                    if (y < minY) {
                                        minY = y;
                                    }
                                    if (y > maxY) {
                                        maxY = y;
                                    }
                                }
                            }
                        }
                        // Skipped when no pixel passed the alpha test, since maxX and maxY then
                        // stay at -1.
                        if (maxX >= minX && maxY >= minY) {
                            // Keeps a 2-pixel margin clamped to the image: in a 100x100 source
                            // with content from (1, 5) to (98, 90) the box is left 0, top 3, right
                            // 99, bottom 92, so cropW 100 and cropH 90.
                            int left = minX - 2;
                            if (left < 0) {
                                left = 0;
                            }
                            int topRaw = minY - 2;
                            int top = topRaw >= 0 ? topRaw : 0;
                            int rightRaw = maxX + 2;
                            int lastX = srcWidth - 1;
                            int right = rightRaw <= lastX ? rightRaw : lastX;
                            int bottom = maxY + 2;
                            int lastY = srcHeight - 1;
                            if (bottom > lastY) {
                                bottom = lastY;
                            }
                            int cropW = (right - left) + 1;
                            int cropH = (bottom - top) + 1;
                            // Crops only when the box is smaller than the source; if createBitmap
                            // throws, the uncropped source is used.
                            if (!(cropW <= 0 || cropH <= 0) && (cropW != srcWidth || cropH != srcHeight)) {
                                try {
                                    Bitmap cropped = Bitmap.createBitmap(srcBmp, left, top, cropW, cropH);
                                    Intrinsics.checkNotNull(cropped);
                                    processedSrc = cropped;
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        if (processedSrc.getWidth() <= 0 || processedSrc.getHeight() <= 0) {
                            bitmap = null;
                        } else {
                            // Scales to exactly 96 pixels wide keeping the aspect ratio: 192x64
                            // becomes 96x32, while 400x40 gives 9 and is raised to the 16-pixel
                            // minimum height.
                            float scale = (float) maxWidth / processedSrc.getWidth();
                            int targetHeight = (int) (processedSrc.getHeight() * scale);
                            if (targetHeight < 16) {
                                targetHeight = 16;
                            }
                            Bitmap scaled = Bitmap.createScaledBitmap(processedSrc, maxWidth, targetHeight, true);
                            Intrinsics.checkNotNullExpressionValue(scaled, "createScaledBitmap(...)");
                            Bitmap output = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
                            Intrinsics.checkNotNullExpressionValue(output, "createBitmap(...)");
                            Canvas canvas = new Canvas(output);
                            ColorMatrix cm = new ColorMatrix();
                            // Zero saturation turns colour to gray before the contrast step.
                            cm.setSaturation(0.0f);
                            float contrast = 1.15f;
                            // Each channel becomes 1.15c + 255t with t = -0.075, i.e. 1.15c -
                            // 19.125, which leaves mid-gray 127.5 fixed and pushes lighter and
                            // darker values apart.
                            float t = ((-0.5f) * contrast) + 0.5f;
                            cm.postConcat(new ColorMatrix(new float[]{
                                    contrast, 0.0f, 0.0f, 0.0f, 255.0f * t,
                                    0.0f, contrast, 0.0f, 0.0f, 255.0f * t,
                                    0.0f, 0.0f, contrast, 0.0f, 255.0f * t,
                                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                            }));
                            // Flag 1 enables anti-aliasing; bitmap filtering smooths the draw.
                            Paint paint = new Paint(1);
                            paint.setColorFilter(new ColorMatrixColorFilter(cm));
                            paint.setFilterBitmap(true);
                            // Fills with opaque white first so transparent areas of the logo come
                            // out white rather than transparent.
                            canvas.drawColor(-1);
                            canvas.drawBitmap(scaled, 0.0f, 0.0f, paint);
                            // createScaledBitmap may return its input when no resize is needed, so
                            // each intermediate is recycled only if it is a separate object; the
                            // decoded source is left alone.
                            if (scaled != processedSrc) {
                                scaled.recycle();
                            }
                            if (processedSrc != srcBmp) {
                                processedSrc.recycle();
                            }
                            bitmap = output;
                        }
                    }
                }
                if (bitmap != null) {
                    // Only a successful result is cached, so a failed decode is retried on the
                    // next print.
                    LogoCache.logo = bitmap;
                }
            }
        }
        // The logo may be null here; all Bluetooth I/O happens on the executor thread, not the
        // caller's.
        this.executor.execute(new PrintReceiptTask(this, printerAddress, text, lineWidth, bitmap, cutPaper, callback));
    }

    public final boolean hasBluetoothPermission() {
        // From API level 31 both CONNECT and SCAN must be granted; below that this always returns
        // true.
        if (Build.VERSION.SDK_INT >= 31 && (ContextCompat.checkSelfPermission(this.activity, "android.permission.BLUETOOTH_CONNECT") != 0 || ContextCompat.checkSelfPermission(this.activity, "android.permission.BLUETOOTH_SCAN") != 0)) {
            return false;
        }
        return true;
    }

    public final String checkPrinterReady(String address, Function2 callback) {
        // A null or blank argument falls back to the stored address; if that is also null or
        // blank, the attempt fails.
        if (address == null) {
            address = "";
        }
        if (StringsKt.isBlank(address)) {
            address = this.address;
            if (address == null) {
                address = "";
            }
        }
        if (StringsKt.isBlank(address)) {
            postResult(callback, false, "Alamat printer belum diatur. Pilih printer di Pengaturan.");
            return null;
        }

        BluetoothAdapter adapter = (BluetoothAdapter) this.adapterProvider.getValue();
        if (adapter == null || !adapter.isEnabled()) {
            postResult(callback, false, "Bluetooth tidak aktif.");
            return null;
        }

        // Missing permission triggers a request and fails this attempt; the caller has to print
        // again once permission is granted.
        if (!hasBluetoothPermission()) {
            requestBluetoothPermissions();
            postResult(callback, false, "Izin Bluetooth diperlukan.");
            return null;
        }

        return address;
    }

    public final void postResult(Function2 callback, boolean success, String message) {
        // Posting rather than calling directly means the result is delivered later on the main
        // thread, even when the check runs there.
        this.handler.post(new ResultReporter(callback, success, message));
    }
}
