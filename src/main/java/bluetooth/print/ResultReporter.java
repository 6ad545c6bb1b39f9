package bluetooth.print;

import functions.ReplySink;

/**
 * Lets a result be delivered from another thread by posting this task, for example to the main
 * thread.
 */
public final class ResultReporter implements Runnable {
    public final ReplySink result;
    public final boolean success;
    public final String message;

    public ResultReporter(ReplySink result, boolean success, String message) {
        this.result = result;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        result.deliver(success, message);
    }
}
