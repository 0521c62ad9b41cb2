package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import f.a.a.n_2;
import f.a.a.o_2;
import f.a.a.w.k_2;
import f.a.a.w.m_2;

/**
 * One per process. The first call's context and stack are kept, and arguments of later calls are
 * ignored.
 */
public class RequestManager {

    private static Context appContext;
    private static RequestManager instance;
    private static MockHttpStack mockStack;

    private final f.a.a.w.b httpStack;
    private o_2 requestQueue;

    private RequestManager(Context context, f.a.a.w.b httpStack) {
        appContext = context;

        // Must run before getRequestQueue, which uses mockStack when mocking is enabled.
        initMockStack(context);

        this.httpStack = httpStack;

        this.requestQueue = getRequestQueue();

        // Holds at most 20 entries, since each bitmap counts as one.
        k_2.a imageCache = new k_2.a() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        };

        new k_2(requestQueue, imageCache);
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context, null);
        }
        return instance;
    }

    public static synchronized RequestManager getInstanceWithStack(Context context, f.a.a.w.b httpStack) {
        if (instance == null) {
            instance = new RequestManager(context, httpStack);
        }
        return instance;
    }

    static void initMockStack(Context context) {
        if (MockConfig.isEnabled()) {
            mockStack = new MockHttpStack(context);
        }
    }

    /**
     * mockStack is only set if mocking was enabled when the instance was built. Call this only
     * after that.
     */
    static void registerMock(Class<? extends n_2<?>> type, String mockFileName) {
        if (type == null || TextUtils.isEmpty(mockFileName)) {
            return;
        }

        mockStack.registerMock(type, mockFileName);
    }

    public <T> void addToQueue(n_2<T> request) {
        getRequestQueue().a(request);
    }

    public void cancelAll() {
        if (requestQueue != null) {
            // The filter matches every request, so all queued requests are cancelled.
            requestQueue.b(new o_2.a() {
                @Override
                public boolean a(n_2<?> request) {
                    return true;
                }
            });
        }
    }

    public o_2 getRequestQueue() {
        if (requestQueue == null) {
            // The application context is used so the queue does not hold on to an Activity.
            Context applicationContext = appContext.getApplicationContext();

            if (MockConfig.isEnabled()) {
                requestQueue = m_2.b(applicationContext, mockStack);
            } else {
                // httpStack is null when the instance came from getInstance.
                requestQueue = m_2.b(applicationContext, httpStack);
            }
        }

        return requestQueue;
    }
}
