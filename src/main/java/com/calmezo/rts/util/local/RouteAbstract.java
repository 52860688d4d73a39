/*
 * Describes a route only by the list of its legs.
 */
package com.calmezo.rts.util.local;

import java.util.List;

/** One way from the origin to the destination. */
public abstract class RouteAbstract {
	public abstract List<LegAbstract> getLegs();
}
