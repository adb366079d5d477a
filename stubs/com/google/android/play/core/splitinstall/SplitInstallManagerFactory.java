// Stand-in for Play Core's split install manager factory
// (com.google.android.play.core.splitinstall.SplitInstallManagerFactory), which the registry does
// not serve. It hands out a plain manager (see SplitInstallManager).
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallManagerFactory {

    private SplitInstallManagerFactory() {
    }

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager() {
        };
    }
}
