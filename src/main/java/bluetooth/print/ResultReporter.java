/*
 * Holds a success flag and message and, when run, passes them to the two-argument callback with
 * the flag boxed as a Boolean first argument.
 */
package bluetooth.print;

import kotlin.jvm.functions.Function2;

public final class ResultReporter implements Runnable {
    public final Function2 result;
    public final boolean success;
    public final String message;

    public ResultReporter(Function2 result, boolean success, String message) {
        this.result = result;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        result.invoke(Boolean.valueOf(success), message);
    }
}
