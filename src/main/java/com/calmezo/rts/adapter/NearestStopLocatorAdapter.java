/*
 * Lists bus stops near a location, each row showing the stop id on a stop badge, the formatted
 * stop name and its distance in miles. Rows come from values, which getView reads directly and
 * which the filter rewrites through clear() and add(). Searches scan routeStopList2, kept as
 * originalList, matching on stop id and name, while an empty search restores a copy of the
 * starting rows. The first time the last row becomes visible, the ListView is switched to wrap its
 * content.
 */
package com.calmezo.rts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmezo.rts.R;
import com.calmezo.rts.model.RouteStop;
import com.calmezo.rts.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NearestStopLocatorAdapter extends ArrayAdapter<RouteStop>  {

    private final Context context;
    /**
     * The same list passed to super, so getView sees whatever publishResults leaves in the
     * adapter.
     */
    private final List<RouteStop> routeStops;
    /**
     * Starts as values and is replaced by each filter result.
     */
    private ArrayList<RouteStop> routeStopList;
    /**
     * The pool a non-empty search scans; it is a separate argument and need not match the rows
     * shown at start.
     */
    private ArrayList<RouteStop> originalList;
    /** The rows the adapter was made with, which an empty search shows again. */
    private final ArrayList<RouteStop> initialStops;
    /**
     * Stays true until getView first finds the last row visible, so the ListView layout is changed
     * at most once.
     */
    private boolean firstTime = true;
	private RouteStopFilter filter;

    /**
     * Constructor
     * @param context
     * @param values
     * @param routeStopList2
     * @param lat
     * @param lon
     */
    public NearestStopLocatorAdapter(Context context, List<RouteStop> values, ArrayList<RouteStop> routeStopList2, Double lat, Double lon) {
        super(context, R.layout.icon_title_subtitle_arrow_list_row, values);
        this.context = context;
        
    	this.routeStops = values;
    	// values must be an ArrayList at runtime, or this cast throws ClassCastException.
    	routeStopList  = (ArrayList<RouteStop>)values;
    	originalList = routeStopList2;
    	initialStops = new ArrayList<RouteStop>(values);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{    		
        // 1. Get rowView from inflater
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.icon_title_subtitle_arrow_list_row, null);
            convertView.setBackgroundResource(R.drawable.list_selector_1);
        }
        // 2. Get title 
        TextView textView = (TextView) convertView.findViewById(R.id.title);
        // Though named list_image, this view is a TextView holding the stop id as text.
        TextView textView2 = (TextView) convertView.findViewById(R.id.list_image);
        
        // 3. Set item
       	RouteStop routeStop = routeStops.get(position);
       	textView2.setTextColor(Color.WHITE);
    	textView2.setText(routeStop.getStpid());
        textView2.setGravity(Gravity.CENTER);
       	
        textView.setText(Utility.camelCaseString(routeStop.getStpnm()));
        textView.setTypeface(Typeface.DEFAULT);
        
       	TextView textView3 = (TextView) convertView.findViewById(R.id.title2);
        // The distance is shown as given, wrapped as "(d mi)".
        textView3.setText("(" + routeStop.getDistance() + " mi)");
	
       	textView2.setBackgroundResource(R.drawable.busstop_no_bg);
       	// parent must be a ListView. With 5 rows, a last visible position of 4 gives 4 + 1 = 5 =
       	// getCount(), so the list is resized.
       	if (((ListView) parent).getLastVisiblePosition() + 1 == getCount() &&
       		firstTime){
           	// Once the last row is visible, shrink the list to wrap its content
       		firstTime = false;
           	ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
           	        ViewGroup.LayoutParams.WRAP_CONTENT,
           	        ViewGroup.LayoutParams.WRAP_CONTENT);
           	((ListView) parent).setLayoutParams(params);        
       	}
       	
       	if (position == 0) {
       		convertView.setBackgroundResource(R.drawable.list_selector_top_corner);
       	} else {
       		convertView.setBackgroundResource(R.drawable.list_selector_bottom_corner);
       	}
       	// This runs after the corner choice, so it sets the final background: even positions
       	// list_selector_1, odd ones list_selector_2.
       	if(position % 2 == 0) {
        	convertView.setBackgroundResource(R.drawable.list_selector_1);
        } else {
        	convertView.setBackgroundResource(R.drawable.list_selector_2);
        }
        return convertView;
    }
    /**
     * Lazily creates one RouteStopFilter and reuses it on later calls.
     */
    @Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new RouteStopFilter();
		}

		return filter;
	}
    
   /**
     * RouteStopFilter
     *
     */

    private class RouteStopFilter extends Filter
	{
		/**
		 * Runs on the Filter's worker thread. Each stop's id and name joined by a space is
		 * lowercased and tested for the lowercased constraint; "main" matches id "1234" named
		 * "Main St" through "1234 main st".
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		{		    
			System.out.println("performfiltering");
			if (constraint != null) constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
	
		    if(constraint != null && constraint.toString().length() > 0)  
		    {
		    	ArrayList<RouteStop> filteredItems = new ArrayList<RouteStop>();
		        
		        int sSize = originalList.size();
		        RouteStop routeStop;
		        for(int i=0; i<sSize; i++) {
		        	routeStop = originalList.get(i);
		            String testStr = routeStop.getStpid() + " " + routeStop.getStpnm();
		            if(testStr.toLowerCase().contains(constraint)) {
		                filteredItems.add(routeStop);
		            }                   
		        }
		        System.out.println("performfiltering 1");
		        result.count = filteredItems.size();
		        result.values = filteredItems;
		    } else {
		        // An empty constraint restores the rows the adapter was made with, as a copy,
		        // since publishResults clears the list the adapter holds.
		        synchronized(this) {
		        	System.out.println("performfiltering 2 " + routeStops.size());
		        	result.values = new ArrayList<RouteStop>(initialStops);
		            result.count = initialStops.size();
		        }
		    }
		    return result;
		}
	 
		/**
		 * Runs on the UI thread. clear() empties the list the adapter and getView share, then each
		 * result is added back; the results must be a list separate from that shared one, or
		 * clearing would drop them before the copy.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) 
	    {       	 
			System.out.println("publish results ");
			
			routeStopList = (ArrayList<RouteStop>) results.values;
	        notifyDataSetChanged();
	        System.out.println("routeStopList.size(): " + routeStopList.size());
	        clear();
	        int sSize = routeStopList.size();
	        for(int i=0; i<sSize; i++) {
	            add(routeStopList.get(i));
	        }
	        notifyDataSetInvalidated();
		}
	 
	}
}
