/*
 * A singleton that owns the app's Volley RequestQueue. Whichever getInstance method runs first
 * fixes the stack. If MockConfig is enabled at that point, the queue is built on a shared static
 * MockHttpStack, which also receives the mock registrations. Otherwise it uses the given stack, or
 * Volley's default when that is null.
 */
package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager {

    private static Context appContext;
    private static RequestManager instance;
    /**
     * Created only when mock mode is on during construction. registerMock depends on it existing.
     */
    private static MockHttpStack mockStack;

    /**
     * Is null when the manager was created by getInstance, which leaves Volley to pick its default
     * stack.
     */
    private final BaseHttpStack httpStack;
    private RequestQueue requestQueue;

    private RequestManager(Context context, BaseHttpStack httpStack) {
        appContext = context.getApplicationContext();

        // Must run before getRequestQueue, because the queue captures mockStack when it is built.
        initMockStack(appContext);

        this.httpStack = httpStack;

        this.requestQueue = getRequestQueue();

        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            // LruCache counts each entry as 1 by default, so this holds at most 20 bitmaps keyed
            // by URL and evicts the least recently used.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        };

        new ImageLoader(requestQueue, imageCache);
    }

    /**
     * Only the first call builds the instance. Later calls ignore their context and return the
     * same manager.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context, null);
        }
        return instance;
    }

    /**
     * The stack argument only takes effect if this is the first call. Otherwise it is ignored.
     */
    public static synchronized RequestManager getInstanceWithStack(Context context, BaseHttpStack httpStack) {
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

    static void registerMock(Class<? extends Request<?>> type, String mockFileName) {
        if (type == null || TextUtils.isEmpty(mockFileName)) {
            return;
        }

        mockStack.registerMock(type, mockFileName);
    }

    public <T> void addToQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    /**
     * The filter accepts every request, so everything still in the queue is cancelled. Does
     * nothing if no queue exists yet.
     */
    public void cancelAll() {
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /**
     * Built lazily. MockConfig is read only at build time, so toggling it afterwards does not
     * change the stack of an existing queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context applicationContext = appContext.getApplicationContext();

            if (MockConfig.isEnabled()) {
                requestQueue = Volley.newRequestQueue(applicationContext, mockStack);
            } else {
                requestQueue = Volley.newRequestQueue(applicationContext, httpStack);
            }
        }

        return requestQueue;
    }
}
