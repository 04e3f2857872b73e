// Stand-in for AndroidX Navigation's NavController: navigate records the destination and its arguments.
package androidx.navigation;

import android.os.Bundle;

public class NavController {
    private int currentDestinationId;
    private Bundle currentArguments;

    /**
     * Only records the call; AndroidX would also switch the shown destination.
     */
    public void navigate(int destinationId, Bundle arguments) {
        currentDestinationId = destinationId;
        currentArguments = arguments;
    }

    public int getCurrentDestinationId() {
        return currentDestinationId;
    }

    public Bundle getCurrentArguments() {
        return currentArguments;
    }
}
