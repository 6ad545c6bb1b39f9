package com.tokokartini.kasir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import bluetooth.print.ReceiptPrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** The printer jobs as Dart starts them: a message on MainActivity's channel, a paired printer. */
@RunWith(RobolectricTestRunner.class)
public class PrinterJobsTest {
    static final String MAC = "00:11:22:33:44:55";
    static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";
    static final String SCAN = "android.permission.BLUETOOTH_SCAN";
    static final String FAILED = "Gagal mencetak. Pastikan printer menyala, terpasang (paired), dan Bluetooth aktif.";

    MainActivity activity;
    BluetoothAdapter adapter;
    BluetoothSocket socket;
    PipedInputStream sink;

    @Before
    public void pairPrinter() throws IOException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity.getApplication()).grantPermissions(CONNECT, SCAN);
        newSocket(new PipedOutputStream());
    }

    /** The printer's next connection; what the app writes to it is read from sink. */
    void newSocket(PipedOutputStream toPrinter) throws IOException {
        ShadowBluetoothDevice.reset();
        socket = adapter.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(ReceiptPrinter.SPP_UUID);
        sink = new PipedInputStream(toPrinter, 1 << 20);
        shadowOf(socket).setOutputStream(toPrinter);
    }

    /** Sends {"method": method, key: value, ...} as Dart does and waits for the reply. */
    Object call(String method, Object... keysAndValues) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("method", method);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Object[] reply = {"no reply"};
        activity.messenger.send(MainActivity.CHANNEL, message, r -> reply[0] = r);
        activity.printer.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    static Map<String, Object> reply(boolean ok, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("", ok);
        map.put("message", message);
        return map;
    }

    byte[] printed() throws IOException {
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return bytes;
    }

    static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            byte[] b = part instanceof String ? ((String) part).getBytes(StandardCharsets.UTF_8) : (byte[]) part;
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    static final byte[] INIT = {27, 64}, ALIGN = {27, 97, 0}, FEED = {27, 100, 4}, CUT = {29, 86, 0};

    @Test
    public void printReceiptSendsTheLinesToThePrinter() throws Exception {
        Object reply = call("printReceipt", "text", "Toko\nTotal 10.000", "address", MAC, "paperSize", "58",
                "printLogo", false, "cutPaper", false);

        assertEquals(reply(true, "Struk dikirim ke printer."), reply);
        assertArrayEquals(bytes(INIT, ALIGN, "Toko\nTotal 10.000\n", FEED), printed());
    }

    @Test
    public void receiptLinesAreSplitCleanedAndWrapped() throws Exception {
        String words = "Kopi susu gula aren ukuran besar dengan es batu";     // last space within 32 at 26
        String early = "Nomor 1234567890123456789012345678901234567890";   // last space within 32 at 5
        call("printReceipt", "text", "A\r\nB\rC\n\tD\u0007\n" + words + "\n" + early,
                "address", MAC, "paperSize", "58", "printLogo", false, "cutPaper", true);

        assertArrayEquals(bytes(INIT, ALIGN, "A\nB\nC\n D?\n",
                "Kopi susu gula aren ukuran\nbesar dengan es batu\n",
                "Nomor 12345678901234567890123456\n78901234567890\n", FEED, CUT), printed());

        newSocket(new PipedOutputStream());
        call("printReceipt", "text", words + " dingin", "address", MAC, "paperSize", "80",
                "printLogo", false, "cutPaper", false);
        assertArrayEquals(bytes(INIT, ALIGN, "Kopi susu gula aren ukuran besar dengan es batu\ndingin\n", FEED),
                printed());
    }

    @Test
    public void logoIsPrintedAsOneCentredRasterAboveTheText() throws Exception {
        for (String paperSize : new String[] {"58", "80"}) {
            newSocket(new PipedOutputStream());
            call("printReceipt", "text", "Toko", "address", MAC, "paperSize", paperSize,
                    "printLogo", true, "cutPaper", false);
            byte[] out = printed();
            int widthBytes = paperSize.equals("58") ? 48 : 72;
            int height = (out[8] & 255) | (out[9] & 255) << 8;
            assertArrayEquals(new byte[] {27, 64, 29, 118, 48, 0, (byte) widthBytes, 0}, Arrays.copyOf(out, 8));
            // The logo's dark square is 32 of the 36 cropped pixels, scaled to 96 dots: about
            // 85 dots in the middle of the paper, with blank rows above and below it.
            assertEquals(96 * 20 / 36, height);
            int left = widthBytes * 8, right = -1, top = height, bottom = -1;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < widthBytes * 8; x++) {
                    if ((out[10 + y * widthBytes + x / 8] & (128 >> (x % 8))) != 0) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            int centre = widthBytes * 4;
            assertTrue(left + "-" + right, Math.abs(left - (centre - 43)) <= 2 && Math.abs(right - (centre + 42)) <= 2);
            assertTrue(top + "-" + bottom, top >= 3 && top <= 6 && bottom >= height - 7 && bottom <= height - 4);
            assertArrayEquals(bytes("\n", ALIGN, "Toko\n", FEED), Arrays.copyOfRange(out, 10 + widthBytes * height, out.length));
        }
    }

    /** A printer that refuses the raster image and then takes the next connection. */
    class RefusesImages extends PipedOutputStream {
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            newSocket(new PipedOutputStream());
            throw new IOException("image refused");
        }
    }

    @Test
    public void failedLogoReceiptIsRetriedOnceWithoutTheLogo() throws Exception {
        newSocket(new RefusesImages());
        Object reply = call("printReceipt", "text", "Toko", "address", MAC, "paperSize", "58",
                "printLogo", true, "cutPaper", false);
        assertEquals(reply(true, "Struk dicetak (tanpa logo — printer menolak gambar)."), reply);
        assertArrayEquals(bytes(INIT, ALIGN, "Toko\n", FEED), printed());

        shadowOf(socket).setConnectException(new IOException("no printer"));
        socket.close();
        reply = call("printReceipt", "text", "Toko", "address", MAC, "paperSize", "58",
                "printLogo", true, "cutPaper", false);
        assertEquals(reply(false, FAILED), reply);
    }

    @Test
    public void printTextSendsSetupLinesFeedAndCut() throws Exception {
        Object reply = call("printText", "address", MAC, "text", "Halo\r\ndunia", "paperSize", "58", "cut", true);

        assertEquals(reply(true, "Teks dikirim ke printer."), reply);
        assertArrayEquals(bytes(INIT, ALIGN, "Halo\ndunia\n", FEED, CUT), printed());
    }

    @Test
    public void connectKeepsTheConnectionAndDisconnectForgetsIt() throws Exception {
        shadowOf(adapter.getRemoteDevice(MAC)).setName("Printer 58");
        assertEquals(reply(true, "Terhubung ke Printer 58"), call("connect", "address", MAC));
        assertSame(socket, activity.printer.socket);
        assertEquals(MAC, activity.printer.address);
        assertTrue(socket.isConnected());

        assertNull(call("disconnect"));
        assertNull(activity.printer.socket);
        assertNull(activity.printer.outputStream);
        assertNull(activity.printer.address);
        assertFalse(socket.isConnected());
    }

    /** A socket to a printer that may be off: connecting then fails, and it closes only when closed. */
    @Implements(BluetoothSocket.class)
    public static class PrinterOff extends ShadowBluetoothSocket {
        boolean off;
        boolean closed;

        @Implementation
        @Override
        protected void connect() throws IOException {
            if (off) {
                throw new IOException("timeout");
            }
            super.connect();
        }

        @Implementation
        @Override
        protected void close() throws IOException {
            closed = true;
            super.close();
        }
    }

    @Test
    @Config(shadows = PrinterOff.class)
    public void connectNamesAnUnnamedPrinterByAddressAndReportsFailure() throws Exception {
        assertEquals(reply(true, "Terhubung ke " + MAC), call("connect", "address", MAC));

        newSocket(new PipedOutputStream());
        PrinterOff printerOff = Shadow.extract(socket);
        printerOff.off = true;
        assertEquals(reply(false, "Gagal menyambung printer: timeout"), call("connect", "address", MAC));
        assertNull(activity.printer.socket);
        assertNull(activity.printer.address);
        assertTrue(printerOff.closed);
    }

    @Test
    public void blankAddressFallsBackToTheConnectedPrinter() throws Exception {
        call("connect", "address", MAC);
        newSocket(new PipedOutputStream());

        assertEquals(reply(true, "Teks dikirim ke printer."),
                call("printText", "address", " ", "text", "Halo", "paperSize", "58", "cut", false));
        assertArrayEquals(bytes(INIT, ALIGN, "Halo\n", FEED), printed());
    }

    @Test
    public void eachCallRefusesEarlyWhenThePrinterIsNotReady() throws Exception {
        assertEquals(reply(false, "Alamat printer belum diatur. Pilih printer di Pengaturan."), call("connect", "address", ""));
        assertEquals(reply(false, "Alamat printer belum diatur. Pilih printer di Pengaturan."),
                call("printText", "text", "Halo", "paperSize", "58", "cut", false));

        shadowOf(adapter).setEnabled(false);
        assertEquals(reply(false, "Bluetooth tidak aktif."), call("printReceipt", "text", "Toko", "address", MAC,
                "paperSize", "58", "printLogo", false, "cutPaper", false));

        shadowOf(adapter).setEnabled(true);
        shadowOf(activity.getApplication()).denyPermissions(CONNECT, SCAN);
        assertEquals(reply(false, "Izin Bluetooth diperlukan."), call("connect", "address", MAC));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4101, request.requestCode);
        assertArrayEquals(new String[] {CONNECT, SCAN}, request.requestedPermissions);
        assertEquals(0, printed().length);
    }
}
