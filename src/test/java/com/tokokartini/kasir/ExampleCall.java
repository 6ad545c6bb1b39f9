/*
 * Runs one printer call from the command line against a simulated paired printer and shows the
 * bytes it received. System properties choose the method, address, text, paper size and flags. The
 * reply and a readable dump of the bytes are printed to standard output.
 */
package com.tokokartini.kasir;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import bluetooth.print.ReceiptPrinter;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity under Robolectric with a paired printer named "Printer 58", sends it the one
 * call given by -Dmethod and its arguments, as Dart would, and prints the reply and what the printer
 * got. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleCall {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BluetoothAdapter adapter = activity.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity.getApplication()).grantPermissions(
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        // Without -Daddress the fixed address is used, so the device and the socket below are the
        // same ones the app will look up.
        String address = System.getProperty("address", "00:11:22:33:44:55");
        shadowOf(adapter.getRemoteDevice(address)).setName("Printer 58");
        BluetoothSocket socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(ReceiptPrinter.SPP_UUID);
        // The pipe buffer holds 1 << 20 = 1048576 bytes, so a whole job, logo raster included,
        // fits without the writer waiting on a reader.
        PipedInputStream printer = new PipedInputStream(1 << 20);
        shadowOf(socket).setOutputStream(new PipedOutputStream(printer));

        Map<String, Object> call = new HashMap<>();
        // An unset string property becomes null, as a missing argument would be in Dart's map.
        for (String key : new String[] {"method", "address", "text", "paperSize"}) {
            call.put(key, System.getProperty(key));
        }
        for (String key : new String[] {"printLogo", "cutPaper", "cut"}) {
            // Boolean.getBoolean is true only when the property reads "true", ignoring case; unset
            // means false.
            call.put(key, Boolean.getBoolean(key));
        }
        activity.messenger.send(MainActivity.CHANNEL, call, reply -> System.out.println("reply: " + reply));
        // Waits up to 60 seconds for an empty task on the printer's executor so the call's queued
        // job gets its turn, then idles the main looper so the posted reply runs.
        activity.printer.executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder shown = new StringBuilder("printer got:\n");
        byte[] bytes = new byte[printer.available()];
        printer.read(bytes);
        // Line feeds also break the output line, ESC and GS are named, printable ASCII 32 to 126
        // shows as itself, and anything else shows as hex: a byte of -1 masks to 255 and prints
        // <FF>.
        for (byte b : bytes) {
            shown.append(b == 10 ? "<LF>\n" : b == 27 ? "<ESC>" : b == 29 ? "<GS>"
                    : b >= 32 && b < 127 ? String.valueOf((char) b) : String.format("<%02X>", b & 255));
        }
        System.out.println(shown);
    }
}
