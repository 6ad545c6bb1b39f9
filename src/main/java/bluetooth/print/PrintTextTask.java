/*
 * Turns plain text into a printer byte stream, sends it to the device at address, and reports the
 * outcome to the callback through host.postResult. The stream is built in a fixed order: init
 * bytes, alignment bytes, the lines written with the copies count, end bytes, and cut bytes only
 * when cut is set.
 */
package bluetooth.print;

import com.tokokartini.kasir.MainActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import textutil.StringOps;

import java.io.ByteArrayOutputStream;
import java.util.List;

public final class PrintTextTask implements Runnable {
    public final PrinterManager host;
    public final String address;
    public final String text;
    public final int copies;
    public final boolean cut;
    public final Function2 callback;

    public PrintTextTask(PrinterManager host, String address, String text, int copies, boolean cut,
                  Function2 callback) {
        this.host = host;
        this.address = address;
        this.text = text;
        this.copies = copies;
        this.cut = cut;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            MainActivity context = host.activity;
            // CRLF is folded to LF before splitting on '\n', so Windows line endings leave no
            // stray '\r'; for example "A\r\nB" yields the lines "A" and "B".
            List lines = StringOps.split(StringOps.replace(text, "\r\n", "\n"), new char[]{'\n'});
            Intrinsics.checkNotNullParameter(context, "context");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(ReceiptPrinter.initBytes);
            stream.write(ReceiptPrinter.alignBytes);
            ReceiptPrinter.writeLines(stream, lines, copies);
            stream.write(ReceiptPrinter.endBytes);
            // Cut bytes go after the end bytes and are added only when requested.
            if (cut) {
                stream.write(ReceiptPrinter.cutBytes);
            }
            byte[] bytes = stream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
            // ok reflects only whether sendBytes succeeded, and it selects between the two status
            // messages.
            boolean ok = ReceiptPrinter.sendBytes(context, address, bytes);
            host.postResult(
                    callback,
                    ok,
                    ok
                            ? "Teks dikirim ke printer."
                            : "Gagal mencetak. Pastikan printer menyala, terpasang (paired), dan Bluetooth aktif.");
        } catch (Throwable thrown) {
            // ByteArrayOutputStream.write(byte[]) declares IOException, which run cannot declare.
            // Any throwable is therefore rethrown unchecked out of run rather than reported to the
            // callback.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it performs no check; the RuntimeException return type only
        // lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
