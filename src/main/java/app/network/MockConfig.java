/*
 * Holds the process-wide mock settings: an on/off switch and a directory label that MockHttpStack
 * reads. Registrations go through to RequestManager's mock stack.
 */
package app.network;

import android.text.TextUtils;

import com.android.volley.Request;

public abstract class MockConfig {

    private static boolean enabled;
    private static String mockDir;

    public static String getMockDir() {
        return mockDir;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * setEnabled(true) must be called before RequestManager is first created, and registration
     * must come after it. RequestManager only builds its mock stack at construction time, and
     * registration writes into that stack.
     */
    public static void registerMock(Class<? extends Request<?>> type, String mockFileName) {
        if (type == null || TextUtils.isEmpty(mockFileName)) {
            return;
        }

        RequestManager.registerMock(type, mockFileName);
    }

    public static void setEnabled(boolean enabled) {
        MockConfig.enabled = enabled;
    }

    public static void setMockDir(String mockDir) {
        MockConfig.mockDir = mockDir;
    }
}
