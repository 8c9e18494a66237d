// Stand-in for Play Feature Delivery (com.google.android.play:feature-delivery), a Play Store service not served by Maven Central: the app ships every language, so a language install has nothing to download and completes at once.
package com.google.android.play.core.splitinstall;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SplitInstallManager {
    private int sessions;

    SplitInstallManager() {}

    /** Starts an install session; it completes at once with its session id. */
    public Task<Integer> startInstall(SplitInstallRequest request) {
        TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        source.setResult(++sessions);
        return source.getTask();
    }
}
