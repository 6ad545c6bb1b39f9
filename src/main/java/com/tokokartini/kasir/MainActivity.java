/*
 * Receives Dart's printer calls and hands each one to PrinterManager. onCreate builds the
 * messenger, the printer manager and the WebView host, then registers a handler on CHANNEL that
 * casts each message to a Map and its reply to a Reply before calling onCall. onCall reads the
 * shared arguments first, then branches on the "method" value. connect and printText check
 * readiness on the calling thread and queue their work on the printer's executor, while
 * printReceipt passes everything straight to PrinterManager.print.
 */
package com.tokokartini.kasir;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;

import bluetooth.print.CallbackWrapper;
import bluetooth.print.MultiTaskRunnable;
import bluetooth.print.PrintTextTask;
import bluetooth.print.PrinterManager;
import bluetooth.print.WebViewCallbackTask;

import java.util.Map;

import messaging.BinaryMessenger;
import messaging.Reply;
import webview.WebViewHost;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/** The app's one screen: Dart calls the printer over CHANNEL, a Map whose "method" names the call. */
public class MainActivity extends Activity {
    public static final String CHANNEL = "bluetooth.print/printer";

    public BinaryMessenger messenger;
    public PrinterManager printer;
    public WebViewHost webViewHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new BinaryMessenger();
        printer = new PrinterManager(this);
        // What the generated plugin registrant does for the WebView plugin.
        webViewHost = new WebViewHost(messenger);
        messenger.setMessageHandler(CHANNEL, (message, reply) -> {
            onCall((Map) message, (Reply) reply);
            return Unit.INSTANCE;
        });
    }

    private void onCall(Map call, Reply reply) {
        String address = (String) call.get("address");
        String text = (String) call.get("text");
        String paperSize = (String) call.get("paperSize");
        // String.valueOf turns a missing method into "null", which falls through to the default
        // branch and gets a null reply, as any unknown name does.
        switch (String.valueOf(call.get("method"))) {
            case "connect": {
                CallbackWrapper callback = new CallbackWrapper(0, reply);
                String ready = printer.checkPrinterReady(address, callback);
                // A null result from checkPrinterReady ends the call here with nothing queued;
                // otherwise the returned string is handed on to the task.
                if (ready != null) {
                    BluetoothAdapter adapter = (BluetoothAdapter) printer.adapterProvider.getValue();
                    printer.executor.execute(new WebViewCallbackTask(printer, adapter, ready, callback, 0));
                }
                return;
            }
            case "disconnect":
                printer.executor.execute(new MultiTaskRunnable(0, printer));
                // The reply goes out at once, before the queued disconnect has run.
                reply.reply(null);
                return;
            case "printReceipt":
                printer.print(text, address, paperSize, Boolean.TRUE.equals(call.get("printLogo")),
                        Boolean.TRUE.equals(call.get("cutPaper")), new CallbackWrapper(1, reply));
                return;
            case "printText": {
                CallbackWrapper callback = new CallbackWrapper(2, reply);
                String ready = printer.checkPrinterReady(address, callback);
                if (ready != null) {
                    // Only "80" gives 48 columns; "58", any other value or a missing size gives
                    // 32. Intrinsics.areEqual compares against null without throwing.
                    int lineWidth = Intrinsics.areEqual(paperSize, "80") ? 48 : 32;
                    printer.executor.execute(new PrintTextTask(printer, ready, text, lineWidth,
                            Boolean.TRUE.equals(call.get("cut")), callback));
                }
                return;
            }
            default:
                reply.reply(null);
        }
    }
}
