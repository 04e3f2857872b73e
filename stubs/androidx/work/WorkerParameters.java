// Stand-in for AndroidX WorkManager's WorkerParameters: what WorkManager hands a worker, here its input data.
package androidx.work;

public final class WorkerParameters {
    final Data inputData;

    public WorkerParameters(Data inputData) {
        this.inputData = inputData;
    }
}
