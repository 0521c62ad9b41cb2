package app.http.queue;

import android.os.Handler;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Represents a single HTTP request.
 * 
 * Request objects can be put into a {@link RequestQueue}. After the request has
 * been processed, the response will be parsed by {@link ResponseParser}.
 * After the response was parsed, the callback in {@link ResponseHandler}
 * (with the preparsed response objects) will be executed.
 */
public class Request {
	/**
	 * Represents the processing state of a request.
	 */
	public enum RequestState {
		/** The request is new and not yet queued */
		NEW,
		/** The request has been queued */
		QUEUED,
		/** The request is sent and waiting for the response */
		SENDING,
		/** The response has been received and is currently being processed */
		PROCESSING,
		/** The response has been received and processed */
		FINISHED,
		/** An error occurred while processing, and the callback has been called */
		ERROR,
		/** The request has been canceled by the user */
		CANCELED
	}

	/** Response parser. Will be called in a worker thread */
	private ResponseParser parser;

	/** Callback interface. Will be called through the callback handler. */
	private ResponseHandler responseHandler;

	/** Sent HTTP request. */
	private HttpUriRequest request;

	/** Handler for callbacks. This is usually the GUI thread. */
	private Handler callbackHandler;

	/**
	 * Processing state of the request. Synchronize over this request object for
	 * access!
	 */
	private RequestState state = RequestState.NEW;

	/** Request priority (higher is preferred) */
	private int priority = 0;

	/** Number of retries for this request */
	private int retryCount = 0;

	/** Whether the input is cached and restored from cache if available */
	private boolean useCache = false;

	/** Time of the request for the cache (only used if useCache is true) */
	private long timestamp = 0;

	/** Whether exceptions from this request should be logged */
	private boolean logErrors = true;

	/**
	 * Generic data field that may be used for any other data the user wants to
	 * store
	 */
	private Object userData;

	/** Handler objects of the threads */
	private static ThreadLocal<Handler> threadHandler = new ThreadLocal<Handler>();

	/**
	 * Construct a new request object. The request must be added to a
	 * {@link RequestQueue} object to be sent.
	 * 
	 * @param req
	 *            request to send
	 * @param parser
	 *            parser of the response data. Parsing will be done in a worker
	 *            thread. May be null.
	 * @param responseHandler
	 *            callback to receive the parsed response data. This will be
	 *            called asynchronously after the response was processed. Must
	 *            not be null.
	 * @param handler
	 *            Handler where the callbacks should be executed. May be null.
	 */
	public Request(HttpUriRequest req, ResponseParser parser, ResponseHandler responseHandler,
			Handler handler) {
		// A null handler falls back to a Handler for the constructing thread.
		init(req, parser, responseHandler, handler);
	}

	/** Returns the Handler for the current thread, creating it if needed */
	public static Handler getOrCreateHandler() {
		// One Handler per thread, created lazily and reused; new Handler() binds to the current
		// thread's Looper and throws on a thread that has none.
		Handler handler = threadHandler.get();
		if (handler == null) {
			handler = new Handler();
			threadHandler.set(handler);
		}
		return handler;
	}

	/**
	 * This is the common initialization before a new queue entry is sent.
	 * 
	 * @param httpRequest
	 *            request to send
	 * @param parser
	 *            parser of the response data, may be null
	 * @param asyncRespHandler
	 *            response handler: callbacks
	 * @param handler
	 *            Handler where the callbacks should be executed. May be null.
	 */
	private void init(HttpUriRequest httpRequest, ResponseParser parser,
			ResponseHandler asyncRespHandler, Handler handler) {
		if (httpRequest == null)
			throw new NullPointerException("httpRequest is null");

		if (asyncRespHandler == null)
			throw new NullPointerException("asyncRespHandler is null");

		// Callbacks then run on the thread that constructed the request.
		if (handler == null)
			handler = getOrCreateHandler();

		request = httpRequest;
		this.parser = parser;

		responseHandler = asyncRespHandler;

		callbackHandler = handler;
	}

	/**
	 * Attempts to cancel the request. This is only possible while the request
	 * is new or queued.
	 * 
	 * @return false if the task could not be canceled, typically because it has
	 *         already started or completed. True if the task was successfully
	 *         canceled.
	 */
	public synchronized boolean cancel() {
		// Only NEW or QUEUED can be canceled; a canceled entry stays in the list until a worker
		// takes and skips it, and once SENDING the request runs to completion.
		if (state == RequestState.NEW || state == RequestState.QUEUED) {
			setState(RequestState.CANCELED);
			return true;
		}
		return false;
	}

	/** Return all callbacks for the request */
	public ResponseHandler getResponseHandler() {
		return responseHandler;
	}

	/** Returns the request that is to be sent */
	public HttpUriRequest getRequest() {
		return request;
	}

	/** Returns the time of the request for the cache */
	public long getTimestamp() {
		// Passed to the cache as the earliest allowed creation time of an entry.
		return timestamp;
	}

	/**
	 * Higher values are taken first; 0 and above are eligible for every worker, negative values
	 * only for the unrestricted ones.
	 */
	public int getPriority() {
		return priority;
	}

	public ResponseParser getParser() {
		return parser;
	}

	/**
	 * Returns the Handler where the callback should be executed on
	 */
	public Handler getCallbackHandler() {
		return callbackHandler;
	}

	/** Returns the current number of retries */
	public int getRetryCount() {
		return retryCount;
	}

	/** Returns the request's state */
	synchronized public RequestState getState() {
		return state;
	}

	/**
	 * Returns true if it should be checked whether the queue has this request
	 * cached, and inserted afterwards
	 */
	public boolean isUseCache() {
		return useCache;
	}

	/** Returns the user data object, or null if not set */
	public Object getUserData() {
		return userData;
	}

	/** Returns true if exceptions from that request should be logged */
	public boolean isLogErrors() {
		return logErrors;
	}

	/**
	 * Sets the number of retries for this request
	 * 
	 * @param retries
	 *            amount of retries (default: 0)
	 */
	public void setRetryCount(int retries) {
		// Counts remaining retries; the worker decrements it under the request lock after each
		// failed attempt.
		retryCount = retries;
	}

	/** Updates the request's state */
	synchronized void setState(RequestState newState) {
		// Package-private, so only the queue changes state; cancel is the only public path.
		state = newState;
	}

	/**
	 * @param useCache
	 *            whether the cache of this queue should be used for this
	 *            request. May be set to false if the request must be refreshed
	 *            and the cache can be ignored.
	 */
	public void setUseCache(boolean useCache) {
		// false skips both the cache lookup and the storing of the fresh response.
		this.useCache = useCache;
	}

	/**
	 * Sets the user data of this object. Can be used to store some user data
	 * along with the request.
	 * 
	 * @param userData
	 *            an arbitrary object
	 */
	public void setUserData(Object userData) {
		this.userData = userData;
	}
}
