package it.allianz.bonusdrive.utilities;

import androidx.annotation.Nullable;

/**
 * Session state management
 */

public class SessionState {

    private static boolean logoutPending = false;
    private static boolean allowed = true;

    /**
     * lockDepth counts nested pushLock calls. allowed stays false while it is above zero.
     */
    private static int lockDepth = 0;

    private static boolean offlineMode = false;
    /**
     * Offline mode starts off and turns on only when a pushOfflineGuard/popOfflineGuard pair
     * brings the depth back to zero.
     */
    private static int offlineDepth = 0;


    /**
     * Returns whether a logout was requested and is currently pending.
     *
     * @return logoutPending
     */
    public static boolean isLogoutPending() {
        return logoutPending;
    }

    /**
     * Returns whether current state allows processing.
     *
     * @return allowed
     */
    public static boolean isAllowed() {
        return allowed;
    }

    /**
     * Returns whether operating in offline mode
     *
     * @return offlineMode
     */
    public static boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Increments the offline guard depth and clears offline mode.
     */
    public static void pushOfflineGuard() {
        ++offlineDepth;
        if (offlineDepth > 0) {
            offlineMode = false;
        }
    }

    /**
     * Decrements the offline guard depth and sets offline mode once it reaches zero.
     * Requires pushOfflineGuard() called before.
     */
    public static void popOfflineGuard() {
        --offlineDepth;
        if (offlineDepth == 0) {
            offlineMode = true;
        }
    }

    public static void logSimpleName(@Nullable Class clz) {
        if (clz != null) {
            clz.getSimpleName();
        }
    }

    /**
     * Blocks session flow if not blocked yet.
     * Does not fail if pushLock() is called when already locked.
     * Depth indicates the weight of the lock.
     */
    public static void pushLock() {
        // Calls must be balanced with popLock. For example, push, push, pop leaves depth 1 and
        // allowed false. The second pop restores it.
        ++lockDepth;
        if (lockDepth > 0) {
            allowed = false;
        }
    }

    /**
     * Unblocks session flow once the lock depth reaches zero and clears a pending logout.
     * Requires pushLock() called before.
     */
    public static void popLock() {
        --lockDepth;
        if (lockDepth == 0) {
            allowed = true;
            // A pending logout is cleared only when the last lock is released. Callers must read
            // isLogoutPending before that final popLock.
            logoutPending = false;
        }
    }

    /**
     * Set a flag to pend/postpone a full logout.
     */
    public static void markLogoutPending() {
        logoutPending = true;
    }
}
