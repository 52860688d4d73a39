/*
 * Shows favorite trips in a ListView, each row with a trip icon, the formatted trip name and a
 * share button that opens ShareActivity for that trip. A trip named "Nothing To See Here" acts as
 * an empty marker and is drawn as a centered "No Favorite Trips Found" row instead. Searching
 * scans originalList, a copy taken at construction, and publishResults rewrites the adapter's own
 * list with the matches. getView reads favoriteTrips, the list handed to super, so the rows shown
 * follow each filter pass.
 */
package com.calmezo.rts.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmezo.rts.R;
import com.calmezo.rts.ShareActivity;
import com.calmezo.rts.model.FavoriteTrip;
import com.calmezo.rts.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite Trip Adapter
 *
 */
public class FavoriteTripAdapter extends ArrayAdapter<FavoriteTrip> {
	private final Context context;
	/**
	 * Raw list read by getView by position; it is the list passed to super, so clear() and add()
	 * in publishResults change what it holds.
	 */
	private List favoriteTrips;
	private RouteFilter filter;
	/**
	 * A copy of the starting trips until the first publishResults, then the latest filter result.
	 */
	private ArrayList<FavoriteTrip> routeList;
	/**
	 * Every trip the adapter started with; each non-empty search scans it, and an empty search
	 * republishes it whole.
	 */
	private ArrayList<FavoriteTrip> originalList;
	/**
	 * Holds a row's two TextViews in the row's tag, so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		public TextView textView;
		public TextView imageTextView;
	}

	/**
	 * Constructor
	 * @param context
	 * @param favoriteTrips
	 * @param _lv
	 */
	public FavoriteTripAdapter(Context context, List<FavoriteTrip> favoriteTrips, ListView _lv) {
		super(context, R.layout.icontitle_title_arrow_list_row, favoriteTrips);
		this.context = context;
		this.favoriteTrips = favoriteTrips;

		routeList = new ArrayList<FavoriteTrip>();
		// routeList and originalList are separate copies, so the full set that filtering searches
		// survives the adapter being cleared.
		routeList.addAll(favoriteTrips);
		originalList = new ArrayList<FavoriteTrip>();
		originalList.addAll(favoriteTrips);

	}
	/**
	 * Creates the RouteFilter on first request and returns that same instance afterwards.
	 */
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new RouteFilter();
		}

		return filter;
	}

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        // 1. Create inflater 
		ViewHolder viewHolder;
		// With no recycled row offered, a share row is inflated and its holder stored as the tag
		// for later reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.icontitle_title_share_arrow_list_row, parent, false);
			viewHolder = new ViewHolder();
        	viewHolder.textView = (TextView) convertView.findViewById(R.id.label);
            viewHolder.imageTextView = (TextView) convertView.findViewById(R.id.stopimagetext);
        	convertView.setTag(viewHolder);
		} else {
		   viewHolder = (ViewHolder) convertView.getTag();
		}
        // 4. Get item
        final FavoriteTrip trip = (FavoriteTrip) favoriteTrips.get(position);
        RelativeLayout childLayout1 = null;
        // 5. Set item
        if (!trip.getTripName().equals("Nothing To See Here"))
        {
	        // A listener is set on every call, replacing any a recycled row carried, so a click
	        // always shares this row's trip.
	        ImageView shareImage = null;
	        shareImage = (ImageView) convertView.findViewById(R.id.shareImage);
			shareImage.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) 
	            {
					// The share screen gets the trip's start address as "name" and the fixed value
					// "trip" as "type".
					Intent mainIntent = new Intent().setClass(context, ShareActivity.class);
					mainIntent.putExtra("name", trip.getStartAddress());
					mainIntent.putExtra("type", "trip");
					context.startActivity(mainIntent);
	            }
			});
			
	        viewHolder.textView.setText(Utility.camelCaseString(trip.getTripName()));
	        viewHolder.imageTextView.setBackgroundResource(R.drawable.ic_trip);
	        viewHolder.imageTextView.setTextColor(Color.WHITE);
	        viewHolder.imageTextView.setGravity(Gravity.CENTER);
        
        } else {
        	System.out.println("No Trips found");
            // The empty-state row uses another layout, inflated fresh each time instead of reusing
            // convertView.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		convertView = inflater.inflate(R.layout.icon_title_list_row, parent, false);
        	TextView tv = (TextView) convertView.findViewById(R.id.label);
        	tv.setTextSize((float) 17.0);
        	tv.setTextColor(context.getResources().getColor(R.color.black));
        	tv.setText(Html.fromHtml(" No Favorite Trips Found "));
        	tv.setGravity(Gravity.CENTER);
        	childLayout1  = (RelativeLayout) convertView.findViewById(R.id.mainContainer);
        	// Padding values are in pixels and give the message room on every side.
        	childLayout1.setPadding(60, 60, 60, 60);
        }
        // Even positions get list_selector_1 and odd ones list_selector_2, alternating the row
        // backgrounds.
        if(position % 2 == 0) {
        	convertView.setBackgroundResource(R.drawable.list_selector_1);
        } else {
        	convertView.setBackgroundResource(R.drawable.list_selector_2);
        }
		return convertView;
	}
    
    /**
     * RouteFilter
     *
     */
    private class RouteFilter extends Filter
	{
		/**
		 * Runs on the Filter's worker thread. The lowercased constraint is tested as a substring
		 * of start and end address joined by a space, also lowercased. Example: "Main" becomes
		 * "main", and a trip from "12 Main St" to "Airport" gives "12 main st airport", which
		 * matches. A null or empty constraint returns originalList itself with its size.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		{		    
			if (constraint != null) constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
	
		    if(constraint != null && constraint.toString().length() > 0)  
		    {
		    	ArrayList<FavoriteTrip> filteredItems = new ArrayList<FavoriteTrip>();
		        
		        int sSize = originalList.size();
		        FavoriteTrip route;
		        for(int i=0; i<sSize; i++) {
		        	route = originalList.get(i);
		        	String testStr = route.getStartAddress() + " " + route.getEndAddress();
		            if(testStr.toLowerCase().contains(constraint)) {
		                filteredItems.add(route);
		            }                   
		        }
		        result.count = filteredItems.size();
		        result.values = filteredItems;
		    } else {
		        synchronized(this) {
		            result.values = originalList;
		            result.count = originalList.size();
		        }
		    }
		    return result;
		}
	 
		/**
		 * Runs on the UI thread with the worker's result. clear() empties the list getView reads,
		 * then the loop adds each result back, so the next layout pass shows only the matches.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) 
	    {       	 
			routeList = (ArrayList<FavoriteTrip>) results.values;
	        notifyDataSetChanged();
	        clear();
	        int sSize = routeList.size();
	        for(int i=0; i<sSize; i++) {
	            add(routeList.get(i));
	        }
	        notifyDataSetInvalidated();
		}		
	}
}
