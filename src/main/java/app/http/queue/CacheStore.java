package app.http.queue;

/** Interface for a generic cache */
public interface CacheStore {
	/**
	 * Caches the data of a response
	 * 
	 * @param key cache key
	 * @param data the data of the response
	 */
	void put(String key, byte[] data) throws Exception;
	
	/**
	 * Gets the data of a response
	 * 
	 * @param key cache key
	 * 
	 * @param createdAfter the earliest allowed creation time of the entry
	 * 
	 * @return the response's data, or null if not cached. The array must not be
	 *         modified.
	 */
	byte[] get(String key, long createdAfter) throws Exception;
	
	/**
	 * @param key
	 *            cache key
	 */
	void remove(String key) throws Exception;
}
