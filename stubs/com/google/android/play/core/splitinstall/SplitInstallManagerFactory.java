// Stand-in for Play Feature Delivery (com.google.android.play:feature-delivery), a Play Store service not served by Maven Central: the app ships every language, so a language install has nothing to download and completes at once.
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallManagerFactory {
    public static SplitInstallManager create(Context context) { return new SplitInstallManager(); }
}
