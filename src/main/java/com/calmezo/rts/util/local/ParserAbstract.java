/*
 * Defines the parser contract: parse may throw on bad input, and results reach an
 * IDirectionsListener together with the mode they were requested in.
 */
package com.calmezo.rts.util.local;

import java.util.List;

/** Turns a directions answer into routes; names the travel modes and the listener that gets them. */
public abstract class ParserAbstract {

	public interface IDirectionsListener {
		void onDirectionsAvailable(List<RouteAbstract> routeList, Mode selectedMode);

		void onDirectionsNotAvailable();
	}

	public enum Mode {
		WALKING, TRANSIT
	}

	public abstract List<RouteAbstract> parse(String response) throws Exception;
}
