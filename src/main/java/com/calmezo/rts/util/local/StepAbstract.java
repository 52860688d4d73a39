/*
 * Describes a step by its instructions, travel mode and duration, with line, vehicle and times
 * reached through getTransitDetails.
 */
package com.calmezo.rts.util.local;

/** One instruction of a leg: a walk or a ride. */
public abstract class StepAbstract {
	public abstract String getInstructions();

	public abstract String getTravelmode();

	public abstract String getDuration();

	public abstract TransitDetails getTransitDetails();

	/** What a ride takes: its line, vehicle and times. */
	public interface TransitDetails {
		String getVehicleName();

		String getVehicleNumber();

		String getVehicleType();

		String getArrivalTime();

		String getDepartureTime();
	}
}
