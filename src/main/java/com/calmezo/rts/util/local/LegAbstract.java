/*
 * Describes a route leg by its distance and duration texts and its ordered steps.
 */
package com.calmezo.rts.util.local;

import java.util.List;

/** The part of a route between two of its stops or ends. */
public abstract class LegAbstract {
	public abstract String getDistance();

	public abstract String getDuration();

	public abstract List<StepAbstract> getSteps();
}
