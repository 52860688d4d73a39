/*
 * One arrival prediction, Parcelable so that PredictionActivity can put a list of them into an
 * intent for RouteMapActivity. writeToParcel and the Parcel constructor write and read the five
 * strings in the same order. A new field must be added to both at the same position, or values
 * shift into the wrong fields.
 */
package com.calmezo.rts.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One vehicle's arrival at a stop; eta and timestamp are "MM/dd/yyyy hh:mm:ss a". */
public class Prediction implements Parcelable {
	private String routeId;
	private String vehicleId;
	private String eta;
	private String routeDir;
	private String timestamp;

	/**
	 * Leaves every field null; PredictionActivity uses such a prediction, with only routeDir set,
	 * as its placeholder row.
	 */
	public Prediction() {
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them.
	 */
	private Prediction(Parcel in) {
		routeId = in.readString();
		vehicleId = in.readString();
		eta = in.readString();
		routeDir = in.readString();
		timestamp = in.readString();
	}

	public String getRouteId() { return routeId; }
	public void setRouteId(String routeId) { this.routeId = routeId; }

	public String getVehicleId() { return vehicleId; }
	public void setVehicleId(String vehicleId) { this.vehicleId = vehicleId; }

	public String getEta() { return eta; }
	public void setEta(String eta) { this.eta = eta; }

	public String getRouteDir() { return routeDir; }
	public void setRouteDir(String routeDir) { this.routeDir = routeDir; }

	public String getTimestamp() { return timestamp; }
	public void setTimestamp(String timestamp) { this.timestamp = timestamp; }

	@Override
	public int describeContents() {
		// Zero, because the contents hold only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(routeId);
		out.writeString(vehicleId);
		out.writeString(eta);
		out.writeString(routeDir);
		out.writeString(timestamp);
	}

	/**
	 * Android looks up a static field named CREATOR to rebuild parcelled predictions; newArray
	 * gives the typed arrays that list extras need.
	 */
	public static final Parcelable.Creator<Prediction> CREATOR = new Parcelable.Creator<Prediction>() {
		public Prediction createFromParcel(Parcel in) {
			return new Prediction(in);
		}

		public Prediction[] newArray(int size) {
			return new Prediction[size];
		}
	};
}
