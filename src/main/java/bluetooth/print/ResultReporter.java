package bluetooth.print;

import i0.p_2;

/**
 * Lets a result be delivered from another thread by posting this task, for example to the main
 * thread.
 */
public final class ResultReporter implements Runnable {
    public final p_2 result;
    public final boolean success;
    public final String message;

    public ResultReporter(p_2 result, boolean success, String message) {
        this.result = result;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        result.d(Boolean.valueOf(success), message);
    }
}
