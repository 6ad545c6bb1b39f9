/*
 * Prints a receipt and reports the outcome to the callback through host.postResult. If the first
 * attempt fails while a logo was supplied, it waits 250 ms and retries once without the logo. A
 * successful retry reports its own message saying the logo was dropped.
 */
package bluetooth.print;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function2;

public final class PrintReceiptTask implements Runnable {
    public final PrinterManager host;
    public final String address;
    public final String text;
    public final int copies;
    public final Bitmap logo;
    public final boolean cut;
    public final Function2 callback;

    public PrintReceiptTask(PrinterManager host, String address, String text, int copies, Bitmap logo,
                     boolean cut, Function2 callback) {
        this.host = host;
        this.address = address;
        this.text = text;
        this.copies = copies;
        this.logo = logo;
        this.cut = cut;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean ok = ReceiptPrinter.printReceipt(host.activity, address, text, copies, logo, cut);
        if (ok) {
            // printed (with or without a logo) — fall through to the final status report
        } else if (logo != null) {
            // Some printers choke on the image; retry once as a text-only receipt.
            try {
                // Pauses 250 ms before the retry; an interrupt or any other exception here is
                // swallowed and the retry still runs.
                Thread.sleep(250L);
            } catch (Exception ignored) {
            }
            ok = ReceiptPrinter.printReceipt(host.activity, address, text, copies, null, cut);
            if (ok) {
                host.postResult(callback, true, "Struk dicetak (tanpa logo — printer menolak gambar).");
                return;
            }
        }
        // Reached on first-attempt success, on a failure with no logo, or on a failed retry; ok
        // alone picks the success or failure text.
        host.postResult(
                callback,
                ok,
                ok
                        ? "Struk dikirim ke printer."
                        : "Gagal mencetak. Pastikan printer menyala, terpasang (paired), dan Bluetooth aktif.");
    }
}
