/*
 * Wraps a single system alert received as JSON so it can pass between Android components as a
 * Parcelable. The outer container parcels only its nested SystemAlert, which in turn writes its
 * three strings and its blocking flag. Both levels must be read back in the order they were
 * written.
 */
package it.allianz.bonusdrive.model.api.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertContainer implements Parcelable {
	@Expose
	@SerializedName("systemAlert")
	private SystemAlert systemAlert;

	public AlertContainer() {
	}

	public SystemAlert getSystemAlert() {
		return systemAlert;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// writeParcelable records the SystemAlert's class name before its contents, and a null
		// alert is written as a marker that reads back as null.
		parcel.writeParcelable(this.systemAlert, i);
	}

	protected AlertContainer(Parcel parcel) {
		this.systemAlert = parcel.readParcelable(SystemAlert.class.getClassLoader());
	}

	public static final Parcelable.Creator<AlertContainer> CREATOR = new Parcelable.Creator<AlertContainer>() {
		@Override
		public AlertContainer createFromParcel(Parcel parcel) {
			return new AlertContainer(parcel);
		}

		@Override
		public AlertContainer[] newArray(int i) {
			return new AlertContainer[i];
		}
	};

	public static class SystemAlert implements Parcelable {
		@Expose
		@SerializedName("applicationName")
		private String applicationName;

		@Expose
		@SerializedName("message")
		private String message;

		@Expose
		@SerializedName("format")
		private String format;

		@Expose
		@SerializedName("blocking")
		private boolean blocking;

		public SystemAlert() {
		}

		public String getMessage() {
			return message;
		}

		public boolean isBlocking() {
			return blocking;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int i) {
			parcel.writeString(this.applicationName);
			parcel.writeString(this.message);
			parcel.writeString(this.format);
			// The flag is written as one byte, 1 for true and 0 for false. The reading constructor
			// treats any nonzero byte as true.
			parcel.writeByte(this.blocking ? (byte) 1 : (byte) 0);
		}

		/**
		 * Reads the fields in the exact order writeToParcel writes them, and reordering either
		 * side shifts every later value.
		 */
		protected SystemAlert(Parcel parcel) {
			this.applicationName = parcel.readString();
			this.message = parcel.readString();
			this.format = parcel.readString();
			this.blocking = parcel.readByte() != 0;
		}

		public static final Creator<SystemAlert> CREATOR = new Creator<SystemAlert>() {
			@Override
			public SystemAlert createFromParcel(Parcel parcel) {
				return new SystemAlert(parcel);
			}

			@Override
			public SystemAlert[] newArray(int i) {
				return new SystemAlert[i];
			}
		};
	}
}
