package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps SDK's map; no tiles are drawn. It keeps what is added (markers,
 * polylines, camera) and shows each marker as a button in the map fragment's view: a click runs
 * the marker-click listener and, unless that consumes it, opens the info window that the
 * InfoWindowAdapter renders; a click on that window runs the info-window listener.
 */
public class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final ViewGroup view;
	private final FrameLayout infoWindow;
	private final UiSettings uiSettings = new UiSettings();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float zoom;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;

	GoogleMap(ViewGroup view) {
		this.view = view;
		infoWindow = new FrameLayout(view.getContext());
		view.addView(infoWindow);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Button button = new Button(view.getContext());
		button.setText(options.getTitle());
		if (options.getIcon() != null) {
			button.setCompoundDrawablesWithIntrinsicBounds(options.getIcon().resourceId, 0, 0, 0);
		}
		final Marker marker = new Marker(options, button);
		button.setTag(marker);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an unconsumed click the SDK also centres the camera on the marker; here
				// only the info window opens.
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
			}
		});
		view.addView(button);
		return marker;
	}

	private void showInfoWindow(final Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				// The SDK puts the getInfoContents view inside its default window frame; here that
				// view is shown bare.
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			// The SDK's default window also shows the snippet under the title; this one shows only
			// the title.
			TextView text = new TextView(view.getContext());
			text.setText(marker.getTitle());
			window = text;
		}
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		infoWindow.removeAllViews();
		infoWindow.addView(window);
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getTag() instanceof Marker) {
				markers.add((Marker) view.getChildAt(i).getTag());
			}
		}
		return markers;
	}

	/**
	 * The SDK returns the drawn Polyline; here nothing is returned and only the options are kept.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		zoom = update.zoom;
	}

	public Projection getProjection() {
		return new Projection(cameraTarget, zoom);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/** The stand-in's markers can't be dragged, so this listener is never called. */
	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public void clear() {
		for (Marker marker : getMarkers()) {
			marker.remove();
		}
		infoWindow.removeAllViews();
		polylines.clear();
	}
}
