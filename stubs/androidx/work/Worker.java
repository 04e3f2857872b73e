// Stand-in for AndroidX WorkManager's Worker, run as WorkManager would: build it, then call doWork.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context context;
    private final WorkerParameters parameters;

    public Worker(Context context, WorkerParameters parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    public final Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public final Data getInputData() {
        return parameters.inputData;
    }

    public abstract Result doWork();

    /**
     * Only success exists here; WorkManager's Result also offers failure and retry.
     */
    public static final class Result {
        private final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        public static Result success() {
            return new Result(true);
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
