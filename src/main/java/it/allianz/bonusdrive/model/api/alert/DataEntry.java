/*
 * Gson-mapped notice holding a title, a message and a blocking flag. The empty constructor lets
 * Gson build the object, and any field missing from the JSON keeps its default.
 */
package it.allianz.bonusdrive.model.api.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "Data" object of the popup service: the post-login notice.
 */
public class DataEntry implements Serializable {
	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("message")
	private String message;

	/**
	 * As a primitive, blocking reads as false when the JSON omits it, while title and message stay
	 * null.
	 */
	@Expose
	@SerializedName("blocking")
	private boolean blocking;

	public DataEntry() {
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public boolean isBlocking() {
		return blocking;
	}
}
