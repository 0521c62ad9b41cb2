package app.http.queue;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.IOUtils;
import app.http.queue.Request.RequestState;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * {@link RequestQueue} implements an asynchronous request queue with worker
 * threads, based on a queue of {@link Request} objects.
 * 
 * HTTP requests can be send with the {@link #sendRequest(Request)} method and
 * the response will be handled in the callback thread of the request.
 * Responses can optionally be cached and be restored from the cache.
 * 
 * {@link RequestQueue} is thread-safe.
 * 
 * This class can optionally cache HTTP responses in a {@link CacheStore}.
 * 
 */
public class RequestQueue {

	/**
	 * Low level used HTTP client
	 */
	private HttpClient httpClient;

	/** Array of all thread objects */
	private WorkerThread[] workers;

	/** Comparator to sort requests by priority */
	private Comparator<Request> priorityComparator;

	/** Cache interface for optional caching. May be null if unused */
	private CacheStore cache;

	/** The requests to be processed */
	private LinkedList<Request> pending;

	/** Whether the pending list needs to be sorted */
	private boolean sortNeeded = false;

	/** If true, the callbacks of finished requests are not executed anymore */
	private boolean shutdown;

	/**
	 * 'Convenience' constructor to create a {@link RequestQueue} with default
	 * parameters.
	 * 
	 * @param userAgent
	 *            The User-Agent header included in HTTP requests
	 */
	public RequestQueue(String userAgent) {
		// Four workers, two of them reserved for priority 0 and above, so two threads remain for
		// negative priorities.
		this(userAgent, 4, 2);
	}

	/**
	 * Creates a new queue
	 * 
	 * @param userAgent
	 *            The User-Agent header included in HTTP requests
	 * @param totalThreadCount
	 *            The number of worker threads
	 * @param highPrioThreadCount
	 *            The number of threads that only process requests with a
	 *            priority of at least 0. This value must be less than
	 *            totalThreadCount. The other threads process requests of any
	 *            priority.
	 */
	public RequestQueue(String userAgent, final int totalThreadCount, int highPrioThreadCount) {
		// Equal counts would leave no worker that accepts negative priorities, so such requests
		// would never be taken from the queue.
		if (highPrioThreadCount >= totalThreadCount)
			throw new IllegalArgumentException("highPrioThreadCount (is " + highPrioThreadCount
					+ ") must be less than totalThreadCount (is " + totalThreadCount + ")");

		pending = new LinkedList<Request>();

		// initialize connection manager
		BasicHttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		// Both values are milliseconds: 20 s to connect and 20 s without data while reading.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		SchemeRegistry registry = new SchemeRegistry();

		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Host name checking for https happens inside this factory, during createSocket, before
		// the socket is handed back.
		registry.register(new Scheme("https", new HostnameVerifyingSocketFactory(), 443)); 

		// allow as many connections per route as there are worker threads
		if (totalThreadCount > 2) {
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
				@Override
				public int getMaxForRoute(HttpRoute route) {
					return totalThreadCount;
				}
			});
		}

		// A thread-safe manager is required because all workers call execute on this one shared
		// client at once.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, registry);
		httpClient = new DefaultHttpClient(cm, params);

		// helper: compare two Requests' priority
		priorityComparator = new Comparator<Request>() {
			@Override
			public int compare(Request lhs, Request rhs) {
				// Higher priority sorts first, so getFirst in the workers yields the highest
				// pending priority; Collections.sort is stable, so equal priorities keep arrival
				// order.
				return rhs.getPriority() - lhs.getPriority();
			}
		};

		workers = new WorkerThread[totalThreadCount];

		// start the workers
		for (int i = 0; i < totalThreadCount; i++) {
			int minPriority;
			// The lowest-numbered threads are the restricted ones.
			if (i < highPrioThreadCount) {
				// these threads only process requests with a priority of at least 0
				minPriority = 0;
			} else {
				// these threads process requests of any priority
				minPriority = Integer.MIN_VALUE;
			}

			workers[i] = new WorkerThread("loading-" + (i + 1), minPriority);
			workers[i].start();
		}
	}

	/**
	 * Puts a request into the queue.
	 * 
	 * @param request
	 *            The request to be enqueued
	 * @param problemIfNotInitial
	 *            Throw an exception if the request is not in its initial state.
	 *            You should set this to false only if call the method again from
	 *            your asyncReqHandler.
	 */
	private void queueRequest(Request request, boolean problemIfNotInitial) {
		// check the request's state
		if (problemIfNotInitial && request.getState() != RequestState.NEW)
			throw new IllegalArgumentException("request is already in use");

		// pending is the lock and the monitor for the list, sortNeeded and worker wake-ups;
		// workers read all three under the same lock.
		synchronized (pending) {
			// put entry into list
			pending.add(request);
			// sortNeeded is set only when the new entry's priority differs from the previous tail.
			// Example: priorities 0,0 need no sort, while 0,5 marks the list for sorting by the
			// next worker.
			request.setState(RequestState.QUEUED);

			// automatically sort the requests again, as soon as new priorities are used
			if (sortNeeded == false && pending.size() > 1
					&& request.getPriority() != pending.get(pending.size() - 2).getPriority())
				sortNeeded = true;

			// notify a worker
			pending.notifyAll();
		}
	}

	/**
	 * Sends a request asynchronously via HTTP. The request will be parsed and
	 * handled in worker threads. The callbacks will be executed in the
	 * request's callback handler.
	 * 
	 * @param request
	 *            The request to be sent
	 */
	public void sendRequest(Request request) {
		// Only NEW requests are accepted here; retries re-enter through queueRequest with the
		// state check turned off.
		queueRequest(request, true);
	}

	/**
	 * Returns the cache, or null if unused
	 */
	public CacheStore getCache() {
		return cache;
	}
	

	/**
	 * Delivers a parsed result on the request's callback handler; exceptions thrown by onSuccess
	 * are logged and never reach the handler's thread.
	 */
	private class ResponseRunnable implements Runnable {

		/** request for callbacks */
		private Request request;

		/** preparsed response object */
		private Object result;

		private HttpResponse response;

		public ResponseRunnable(Request req, HttpResponse response, Object result) {
			this.request = req;
			this.response = response;
			this.result = result;
		}

		@Override
		public void run() {
			if (shutdown)
				return; /* do nothing */

			try {
				request.getResponseHandler().onSuccess(request, response, result);
			} catch (Exception e) {
				if (request == null || request.isLogErrors())
					Log.e("map", "Processing response failed", e);
			}
		}
	}

	/**
	 * Failure counterpart of ResponseRunnable; exceptions thrown by onFailure are logged, not
	 * rethrown.
	 */
	private class ErrorRunnable implements Runnable {

		/** request for callbacks */
		private Request request;

		/** exception thrown when processing request */
		private Exception exception;

		public ErrorRunnable(Request req, Exception e) {
			this.request = req;
			this.exception = e;
		}

		@Override
		public void run() {
			if (shutdown)
				return; /* do nothing */

			try {
				request.getResponseHandler().onFailure(request, exception);
			} catch (Exception e) {
				if (request == null || request.isLogErrors())
					Log.e("map", "Processing error failed", e);
			}
		}
	}

	/**
	 * This class waits for new requests and executes them. Of course, it's run
	 * in a new thread.
	 */
	private class WorkerThread extends Thread {

		/** minimum priority for entries to process */
		private int minPriority;

		/** if true the thread stops */
		private volatile boolean quit = false;

		public WorkerThread(String name, int minPriority) {
			super(name);
			// Workers run at the lowest thread priority so network and parsing work yields CPU to
			// other threads such as the UI thread.
			setPriority(Thread.MIN_PRIORITY);
			this.minPriority = minPriority;
		}

		@Override
		public void run() {
			Request req = null;

			try {
				while (true) {
					if (quit)
						return;

					// wait for a request
					synchronized (pending) {
						// Sorting is lazy: the first worker that finds the list marked sorts it,
						// under the lock.
						if (!pending.isEmpty()) {
							if (sortNeeded) {
								Collections.sort(pending, priorityComparator);
								sortNeeded = false;
							}

							req = pending.getFirst();

							// The list is kept in descending priority, so a head below minPriority
							// means no entry qualifies for this worker; notifyAll wakes a worker
							// without the threshold.
							if (req.getPriority() < minPriority) {
								// notify other workers
								pending.notifyAll();

								// We're waiting until we can process a request
								req = null;
							}
						} else {
							req = null;
						}

						if (req != null) {
							// Process the request
							pending.remove(req);
						} else {
							try {
								// Waits at most 100 s, then checks quit and the list again even
								// without a notify.
								pending.wait(100000);
							} catch (Exception e) {
							}
							continue;
						}
					}

					if (quit)
						return;

					// Runs outside the lock so other workers can take requests meanwhile.
					processRequest(req);
				}
			} catch (Throwable t) {
				// an exception ends this worker thread
				if (req == null || req.isLogErrors())
					Log.e("map", "Error in loading thread", t);
			}
		}

		/**
		 * Processes a request
		 * 
		 * @param req
		 *            request to process.
		 */
		private void processRequest(Request req) {
			// mark request as being processed
			synchronized (req) {
				// Check and state change happen under the request lock, so cancel() cannot succeed
				// after this point; a canceled request is dropped without any callback.
				if (req.getState() == RequestState.CANCELED)
					return;
				req.setState(RequestState.SENDING);
			}

			// Requests with the scheme "internal" never reach the network or the cache; the parser
			// gets a null response and stream.
			boolean isInternal = "internal".equals(req.getRequest().getURI().getScheme());
			boolean isCached = req.isUseCache();
			// useCache governs only the lookup; storing a fresh response is checked separately
			// below.
			boolean useCache = isCached && cache != null && !isInternal;

			HttpResponse response = null;
			Object responseObj = null;
			byte[] responseBytes = null;
			
			/* try to fetch cached response */
			if (useCache) {
				try {
					// The request URI string is the cache key, and the request timestamp is passed
					// as the earliest allowed creation time of an entry.
					responseBytes = cache.get(req.getRequest().getRequestLine().getUri(), req.getTimestamp());
				} catch (Exception e) {
					// A failing lookup ends the request with an error, with no network fallback
					// and no retry.
					req.setState(RequestState.ERROR);
					req.getCallbackHandler().post(new ErrorRunnable(req, e));
					return;
				}
			}

			// null here means a cache miss, caching disabled, or an internal request.
			if (responseBytes == null) {
				Exception ex = null;
				InputStream inputStream = null;
				
				try {
					try {
						// fetch response object (internal requests are not sent)
						HttpUriRequest request = req.getRequest();
						if (!isInternal) {
							response = httpClient.execute(request);

							Header ce = response.getFirstHeader("Content-Encoding");

							// When caching, the whole body is read into memory so the same bytes
							// can go to the parser and to the cache; the parser then gets no
							// stream.
							if (isCached && cache != null) {
								/* fetch the whole response */
								final ByteArrayOutputStream byteStream;

								// gzip bodies are stored decompressed, so cached bytes never
								// depend on the Content-Encoding header.
								if (ce != null && ce.getValue().equalsIgnoreCase("gzip")) {
									byteStream = new ByteArrayOutputStream();
									InputStream is = response.getEntity().getContent();
									GZIPInputStream gs = new GZIPInputStream(is);
									try {
										IOUtils.copy(gs, byteStream);
									} finally {
										IOUtils.closeQuietly(gs);
										IOUtils.closeQuietly(is);
									}
								} else {

									long contentLength = response.getEntity().getContentLength();
									// Presizes the buffer only when the length is known and fits
									// an int; -1 (unknown) or larger values use default growth.
									if (contentLength >= 0 && contentLength <= Integer.MAX_VALUE) {
										byteStream = new ByteArrayOutputStream((int) contentLength);
									} else {
										byteStream = new ByteArrayOutputStream();
									}
									response.getEntity().writeTo(byteStream);
								}
								responseBytes = byteStream.toByteArray();
							} else if (ce != null && ce.getValue().equalsIgnoreCase("gzip")) {
								inputStream = response.getEntity().getContent();
								inputStream = new GZIPInputStream(inputStream);
							} else {
								inputStream = response.getEntity().getContent();
							}
						}

						// Process response
						req.setState(RequestState.PROCESSING);

						// parse the response
						try {
							// Without a parser the body is released unread and onSuccess receives
							// null.
							if (req.getParser() != null) {
								responseObj = req.getParser().parse(req, response, inputStream,
										responseBytes);
							}
						} finally {
							// The stream is closed even when parse throws.
							IOUtils.closeQuietly(inputStream);
						}

						// add response to cache
						if (isCached && cache != null && !isInternal) {
							// The cache is written only after a successful parse, so a body the
							// parser rejects is not stored; a failing write counts as a request
							// failure and may trigger a retry.
							cache.put(req.getRequest().getRequestLine().getUri(), responseBytes);
						}
					} catch (Throwable t) {
						// Exceptions and OutOfMemoryError become a failure callback; any other
						// Error is wrapped and rethrown, ending this worker in run without a
						// callback.
						if (t instanceof Exception)
							ex = (Exception) t;
						else if (t instanceof OutOfMemoryError)
							// convert to RuntimeException, just to be sure
							ex = new RuntimeException("OutOfMemoryError", t);
						else if (t instanceof RuntimeException)
							throw (RuntimeException) t;
						else
							throw new RuntimeException(t); /*
															 * avoid checked
															 * exceptions
															 */
					}
				} finally {
					// Consuming the entity returns the pooled connection to the manager on success
					// and failure alike.
					releaseResponse(response);
				}


				if (ex != null) {
					boolean retry = false;
					synchronized (req) {
						if (req.getState() == RequestState.CANCELED) {
							req.getCallbackHandler().post(new ErrorRunnable(req, ex));
						} else if (req.getRetryCount() > 0) {
							req.setRetryCount(req.getRetryCount() - 1);
							retry = true;
						} else {
							req.setState(RequestState.ERROR);
							req.getCallbackHandler().post(new ErrorRunnable(req, ex));
						}
					}
					
					// Requeued after leaving the request lock, since queueRequest takes the
					// pending lock; false is passed because the state is no longer NEW.
					if (retry) {
						Log.w("map", "Request failed and will be retried", ex);
						// requeue the request
						queueRequest(req, false);
					}
					return;
				}
			} else {
				// parse the cached response
				req.setState(RequestState.PROCESSING);
				// Cached bytes go to the parser with a null response and stream.
				try {
					if (req.getParser() != null) {
						responseObj = req.getParser().parse(req, null, null, responseBytes);
					}
				} catch (Exception ex) {
					// bad cache entry?
					if(cache!=null){
						// A cached entry the parser rejects is removed so the next request goes to
						// the network; removal errors are ignored so the parse error is what gets
						// reported.
						try {cache.remove(req.getRequest().getRequestLine().getUri());} catch (Exception e){}
					}

					req.setState(RequestState.ERROR);
					req.getCallbackHandler().post(new ErrorRunnable(req, ex));
					return;
				}
			}
			
			// On the cache path response stays null, so onSuccess receives a null HttpResponse.
			req.setState(RequestState.FINISHED);
			req.getCallbackHandler().post(new ResponseRunnable(req, response, responseObj));
		}
	}

	/**
	 * IOException is ignored here because the outcome of the request is already decided.
	 */
	private void releaseResponse(HttpResponse response) {
		if (response != null) {
			HttpEntity ent = response.getEntity();
			if (ent != null) {
				try {
					ent.consumeContent();
				} catch (IOException ex) {
				}
			}
		}
	}

	
}
