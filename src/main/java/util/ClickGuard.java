package util;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after an allowed one, so a quick double tap saves or opens a
 * screen only once. Each screen keeps its own guard.
 */
public class ClickGuard {

    private static final long MIN_INTERVAL_MS = 300;

    private boolean hasAllowed = false;
    private long lastAllowedTime;

    /**
     * The first tap is always allowed. After that a tap is allowed once MIN_INTERVAL_MS have passed
     * since the last allowed one; a refused tap does not restart the wait.
     */
    public boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (hasAllowed && now - lastAllowedTime < MIN_INTERVAL_MS) {
            return false;
        }
        hasAllowed = true;
        lastAllowedTime = now;
        return true;
    }
}
