/*
 * Turns receipt text and an optional logo into one printer command buffer and sends it over a
 * Bluetooth RFCOMM socket. printReceipt writes the init sequence, an optional 1-bit raster image,
 * the alignment sequence, wrapped and sanitised text lines, the end sequence and an optional cut,
 * then passes the bytes to sendBytes. sendBytes opens a new socket for each call, writes in small
 * paced chunks and always closes the socket, reporting any failure as false. Every member is
 * static and the class keeps no mutable state.
 */
package bluetooth.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.tokokartini.kasir.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import textutil.StringOps;

public abstract class ReceiptPrinter {
    /**
     * Raw command sequences written as-is; printReceipt always emits initBytes first and endBytes
     * before the optional cutBytes.
     */
    public static final byte[] alignBytes = {27, 97, 0};
    public static final byte[] cutBytes = {29, 86, 0};
    public static final byte[] endBytes = {27, 100, 4};
    public static final byte[] initBytes = {27, 64};
    public static final byte[] newlineBytes = {10};
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in sendBytes.
     */
    public static final UUID SPP_UUID;

    static {
        UUID fromString = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        Intrinsics.checkNotNullExpressionValue(fromString, "fromString(...)");
        SPP_UUID = fromString;
    }

    public static final boolean printReceipt(MainActivity activity, String address, String text, int lineWidth, Bitmap bitmap, boolean cut) {
        try {
            Intrinsics.checkNotNullParameter(activity, "context");
            Intrinsics.checkNotNullParameter(text, "text");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bytes.write(initBytes);
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                // Raster width follows the text width: lineWidth of 40 or more uses 576 dots,
                // anything less uses 384.
                int maxWidth = lineWidth >= 40 ? 576 : 384;
                Bitmap toPrint = bitmap;
                if (toPrint.getWidth() < maxWidth) {
                    // Centres a narrower logo on a white canvas: a 96-pixel logo on 384 dots gets
                    // x = 144 and width 144*2 + 96 = 384; an odd gap such as 97 pixels gives x =
                    // 143 and width 383.
                    int x = (maxWidth - toPrint.getWidth()) / 2;
                    if (x < 0) {
                        x = 0;
                    }
                    int width = (x * 2) + toPrint.getWidth();
                    if (width > toPrint.getWidth()) {
                        Bitmap canvasBitmap = Bitmap.createBitmap(width, toPrint.getHeight(), Bitmap.Config.ARGB_8888);
                        Intrinsics.checkNotNullExpressionValue(canvasBitmap, "createBitmap(...)");
                        Canvas canvas = new Canvas(canvasBitmap);
                        canvas.drawColor(-1);
                        canvas.drawBitmap(toPrint, x, 0.0f, new Paint(2));
                        toPrint = canvasBitmap;
                    }
                }
                int width = toPrint.getWidth();
                int height = toPrint.getHeight();
                byte[] escPos = new byte[0];
                if (width > 0 && height > 0) {
                    // Rows are padded to whole bytes: width 384 needs 48 bytes per row, width 100
                    // needs 13.
                    int widthBytes = (width + 7) / 8;
                    byte[] raster = new byte[widthBytes * height];
                    int[] pixels = new int[width * height];
                    toPrint.getPixels(pixels, 0, width, 0, 0, width, height);
                    // One bit per pixel, set for dark pixels; transparent pixels count as white
                    for (int y = 0; y < height; y++) {
                        int rowOffset = y * widthBytes;
                        int pixelOffset = y * width;
                        for (int x = 0; x < width; x++) {
                            int argb = pixels[pixelOffset + x];
                            int alpha = (argb >>> 24) & 255;
                            // Luminance uses weights 299/587/114 out of 1000; alpha below 128 is
                            // forced to 255, so pure red (255, 0, 0) gives 76, which is below 160
                            // and prints dark.
                            int gray = alpha < 128 ? 255 : ((((argb >> 16) & 255) * 299) + (((argb >> 8) & 255) * 587) + ((argb & 255) * 114)) / 1000;
                            if (gray < 160) {
                                int index = rowOffset + (x >> 3);
                                // Bits are packed most significant first: x = 0 sets 0x80, x = 7
                                // sets 0x01, and x = 10 sets 0x20 in the row's second byte.
                                raster[index] = (byte) (raster[index] | (128 >> (x & 7)));
                            }
                        }
                    }
                    // An 8-byte header carries widthBytes and height low byte first; copyOf pads
                    // the array to header plus raster and arraycopy fills the rest, so values
                    // above 65535 do not fit.
                    escPos = Arrays.copyOf(new byte[]{29, 118, 48, 0, (byte) widthBytes, (byte) (widthBytes >> 8), (byte) height, (byte) (height >> 8)}, raster.length + 8);
                    Intrinsics.checkNotNull(escPos);
                    System.arraycopy(raster, 0, escPos, 8, raster.length);
                }

                bytes.write(escPos);
                bytes.write(newlineBytes);
            }

            bytes.write(alignBytes);
            // Widths outside 24 to 64 fall back to 32 characters, the same rule writeLines uses.
            int chars = (24 <= lineWidth && lineWidth < 65) ? lineWidth : 32;
            ArrayList<String> wrapped = new ArrayList<>();
            // CRLF is folded first so it becomes one newline rather than two; any lone CR left
            // over is then turned into a newline.
            String normalized = StringOps.replace(text, "\r\n", "\n").replace('\r', '\n');
            Intrinsics.checkNotNullExpressionValue(normalized, "replace(...)");
            List lines = StringOps.split(normalized, new char[]{'\n'});
            Iterator it = lines.iterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                // Tabs become spaces, control and non-BMP characters become '?'
                StringBuilder sb = new StringBuilder(line.length());
                int length = line.length();
                int index = 0;
                while (index < length) {
                    char ch = line.charAt(index);
                    if (ch == '\t') {
                        sb.append(' ');
                    } else if (' ' <= ch && ch <= 55295) {
                        sb.append(ch);
                    } else {
                        sb.append('?');
                    }
                    index++;
                }
                String cleanLine = sb.toString();
                Intrinsics.checkNotNullExpressionValue(cleanLine, "toString(...)");
                Iterator pieces = wrapLines(cleanLine, chars).iterator();
                while (pieces.hasNext()) {
                    wrapped.add((String) pieces.next());
                }
            }

            // Lines are already no wider than chars and writeLines derives the same width, so its
            // second wrap leaves each line unchanged.
            writeLines(bytes, wrapped, lineWidth);

            bytes.write(endBytes);
            if (cut) {
                bytes.write(cutBytes);
            }
            byte[] data = bytes.toByteArray();
            Intrinsics.checkNotNullExpressionValue(data, "toByteArray(...)");
            // The IOException handler below covers only buffer building; connection and send
            // failures come back from sendBytes as false.
            return sendBytes(activity, address, data);
        } catch (IOException e) {
            // ByteArrayOutputStream.write(byte[]) declares IOException, so it is rethrown
            // unchecked instead of being turned into false.
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns false without throwing for a blank address, a missing or disabled adapter, a missing
     * CONNECT permission on API level 31 and up, or an address getRemoteDevice rejects.
     */
    public static final boolean sendBytes(MainActivity activity, String address, byte[] bytes) {
        if (StringsKt.isBlank(address)) {
            return false;
        }
        Intrinsics.checkNotNullParameter(activity, "context");
        Object systemService = activity.getSystemService("bluetooth");
        BluetoothManager bluetoothManager = systemService instanceof BluetoothManager ? (BluetoothManager) systemService : null;
        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != 0) {
            return false;
        }
        BluetoothDevice device = null;
        try {
            device = adapter.getRemoteDevice(address);
        } catch (Exception ignored) {
            device = null;
        }
        if (device == null) {
            return false;
        }
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Discovery is cancelled only when SCAN is granted or not required, and a
            // SecurityException there is ignored so it cannot stop the print.
            if (Build.VERSION.SDK_INT < 31 || ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") == 0) {
                try {
                    adapter.cancelDiscovery();
                } catch (SecurityException ignored) {
                }
            }
            socket.connect();
            // Fixed waits: 350 ms after connecting, 12 ms between chunks and 260 ms after
            // flushing, before the socket closes.
            Thread.sleep(350L);
            OutputStream outputStream = socket.getOutputStream();
            Intrinsics.checkNotNull(outputStream);
            // Send in chunks of 128 bytes with a short pause between them
            int idx = 0;
            while (idx < bytes.length) {
                // At most 128 bytes per write: 1000 bytes go out as seven 128-byte chunks and one
                // of 104, with seven pauses between them.
                int size = Math.min(128, bytes.length - idx);
                outputStream.write(bytes, idx, size);
                idx += size;
                if (idx < bytes.length) {
                    try {
                        Thread.sleep(12L);
                    } catch (Exception ignored) {
                    }
                }
            }
            try {
                outputStream.flush();
            } catch (Exception ignored) {
            }
            Thread.sleep(260L);
            return true;
        } catch (Exception ignored) {
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Breaks a string into pieces of at most chars characters, preferring the last space: with
     * chars 20, "hello world this is a test" becomes "hello world this is" and "a test", and 30
     * letters with no space become 20 and 10. Empty input yields one empty line.
     */
    public static final List<String> wrapLines(String value, int chars) {
        if (value.length() == 0) {
            return CollectionsKt.listOf("");
        }
        if (value.length() <= chars) {
            return CollectionsKt.listOf(value);
        }
        ArrayList lines = new ArrayList();
        String remaining = value;
        while (remaining.length() > chars) {
            String head = remaining.substring(0, chars);
            Intrinsics.checkNotNullExpressionValue(head, "substring(...)");
            int spaceIndex = head.lastIndexOf(' ');
            // Break at the last space only if it is not too close to the start
            Integer minBreakIndex = spaceIndex < 10 ? null : Integer.valueOf(spaceIndex);
            int breakPosition = minBreakIndex != null ? minBreakIndex.intValue() : chars;
            String line = remaining.substring(0, breakPosition);
            Intrinsics.checkNotNullExpressionValue(line, "substring(...)");
            int end = line.length() - 1;
            // Trailing whitespace is dropped from the emitted line, so a line may come out shorter
            // than breakPosition.
            while (end >= 0 && CharsKt.isWhitespace(line.charAt(end))) {
                end--;
            }
            String substring = line.subSequence(0, end + 1).toString();
            lines.add(substring);
            String rest = remaining.substring(breakPosition);
            Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
            int start = 0;
            // Leading whitespace of the rest is skipped, so the next line never starts with the
            // spaces at the break point.
            while (start < rest.length() && CharsKt.isWhitespace(rest.charAt(start))) {
                start++;
            }
            remaining = rest.subSequence(start, rest.length()).toString();
        }
        // The loop exits once the remainder fits, so it is always added as the final line.
        lines.add(remaining);
        return lines;
    }

    public static final void writeLines(ByteArrayOutputStream bytes, List<String> lines, int paperSize) throws IOException {
        // Same width rule as printReceipt: values outside 24 to 64 fall back to 32.
        int width = (24 > paperSize || paperSize >= 65) ? 32 : paperSize;
        Iterator<String> lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            Iterator it = wrapLines(lineIterator.next(), width).iterator();
            while (it.hasNext()) {
                String line = (String) it.next();
                // Encoded as UTF-8, so characters outside ASCII that survived cleaning take two or
                // three bytes each.
                byte[] textBytes = line.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(textBytes, "getBytes(...)");
                bytes.write(textBytes);
                bytes.write(newlineBytes);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the original exception propagates
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e), and the method never returns normally.
        throw (T) thrown;
    }
}
