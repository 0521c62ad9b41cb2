package app.http.queue;

import org.apache.http.HttpResponse;

/**
 * Interface for callbacks
 */
public interface ResponseHandler {
	/**
	 * Called when the request was completed successfully
	 * 
	 * @param req
	 *            The request object
	 * @param response
	 *            The HTTP response from the server
	 * @param responseObj
	 *            The parsed response object (if a parser was set) or null (if
	 *            no parser was set)
	 * 
	 * @throws Exception
	 *             exception raised while handling request
	 */
	void onSuccess(Request req, HttpResponse response, Object responseObj) throws Exception;

	/**
	 * Called if an error occurred while processing the request
	 * 
	 * @param req
	 *            the request object
	 * @param exception
	 *            The exception that occurred while processing the request
	 * 
	 * @throws Exception
	 *             exception raised while handling request
	 */
	void onFailure(Request req, Exception exception) throws Exception;
}
