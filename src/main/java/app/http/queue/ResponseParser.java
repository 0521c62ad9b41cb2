package app.http.queue;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Interface for parsing of response data. In the other threads.
 */
public interface ResponseParser {

	/**
	 * This method is called to parse the response. It must be thread-safe. 
	 * 
	 * @param req request object
	 * @param response HTTP response, or null if local data has been loaded (e.g. if
	 *        the response object was found in the cache.)
	 * @param inputStream input stream to read the response from. May now be null, 
	 *        in case of locally stored data
	 * @param responseData input, or null, if an inputStream is available
	 * @return the parsed response object
	 */
	Object parse(Request req, HttpResponse response, InputStream inputStream, byte[] responseData) throws Exception;
}
