// Stand-in for Play Core's split install manager
// (com.google.android.play.core.splitinstall.SplitInstallManager), which the registry does not
// serve. Installing feature modules is an app-store service; the app only holds this manager and
// calls nothing on it. The ePurse feature counts as installed: the host adds its split.
package com.google.android.play.core.splitinstall;

public interface SplitInstallManager {
}
