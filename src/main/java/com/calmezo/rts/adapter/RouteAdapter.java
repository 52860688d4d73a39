/*
 * Lists transit routes, each row showing the route number on a badge and the route name,
 * optionally followed by the first letter of its direction. Rows are read from routes, the list
 * passed to super, and the filter rewrites that list through clear() and add() with matches drawn
 * from originalList, a copy made at construction. The first row gets a top-corner background, the
 * last a bottom-corner one picked by whether the row count is even, and the rest alternate.
 */
package com.calmezo.rts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmezo.rts.R;
import com.calmezo.rts.model.Route;
import com.calmezo.rts.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Route Adapter
 *
 */
public class RouteAdapter extends ArrayAdapter<Route>  {

	private final Context context;
	/**
	 * Raw list read by getView; shared with the ArrayAdapter, so filter results replace its
	 * contents.
	 */
	private List routes;
	private RouteFilter filter;
	private ArrayList<Route> routeList;
	private ArrayList<Route> originalList;
	/**
	 * When true and a route has a direction, the row text gains the direction's first letter.
	 */
	private boolean showDirection = false;
	
    /**
     * Views of a row, stored in its tag once on inflate and read back when the row is recycled.
     */
    private static class ViewHolder {
        public TextView textView;
        public TextView imageTextView;
    }

	
    /**
     * Constructor
     * @param context
     * @param routes
     * @param _lv
     * @param showDirection
     */
    public RouteAdapter(Context context, List<Route> routes, ListView _lv, boolean showDirection) {
        super(context, R.layout.icontitle_title_arrow_list_row, routes);
        this.context = context;
        this.routes = routes;
        routeList  = new ArrayList<Route>();
        // originalList is a separate copy, so the full set survives the adapter being cleared.
        routeList.addAll(routes);
      	originalList = new ArrayList<Route>();
      	originalList.addAll(routes);
      	this.showDirection = showDirection;
    }
    /**
     * One RouteFilter per adapter, created on first request.
     */
    @Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new RouteFilter();
		}

		return filter;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{    		
        // 1. Create inflater 
        ViewHolder viewHolder;
        if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.icontitle_title_arrow_list_row, parent, false);
			viewHolder = new ViewHolder();
        	viewHolder.textView = (TextView) convertView.findViewById(R.id.label);
            viewHolder.imageTextView = (TextView) convertView.findViewById(R.id.stopimagetext);
        	
        	convertView.setTag(viewHolder);
		} else {
		   viewHolder = (ViewHolder) convertView.getTag();
		}
        // 4. Get item
        Route route = (Route) routes.get(position);
        String routeText = route.getRtnm();
        // Example: name "main street" with direction "northbound" shows camelCaseString of the
        // name plus " - (N)". Without showDirection, or with a null direction, the name shows
        // exactly as getRtnm returns it. An empty direction string makes substring throw.
        if (showDirection)
        {
        	if (route.getDir() != null) {
        		String dir = route.getDir().substring(0,1);
        		System.out.println("dir1 " + dir);
        		dir = dir.toUpperCase();
        		System.out.println("dir " + dir);
        		routeText = Utility.camelCaseString(route.getRtnm()) + " - (" + dir + ")";
        	}
        }
        viewHolder.textView.setText(routeText);
        
        viewHolder.imageTextView.setBackgroundResource(R.drawable.route_no_bg);
        viewHolder.imageTextView.setTextColor(Color.WHITE);
        viewHolder.imageTextView.setText(route.getRtnum());
        viewHolder.imageTextView.setGravity(Gravity.CENTER);
        
        // Position 0 is tested first, so a one-row list gets the top corner. With 4 rows position
        // 3 gets the grey bottom corner; with 5 rows position 4 gets the plain one.
        if (position == 0) 
        {
    		convertView.setBackgroundResource(R.drawable.list_selector_top_corner);
    	} 
        else if (position == getCount() - 1) 
        {
        	if (getCount() % 2 == 0) 
        	{
        		convertView.setBackgroundResource(R.drawable.list_selector_bottom_corner_grey);
        	} else {
        		convertView.setBackgroundResource(R.drawable.list_selector_bottom_corner);
        	}
        }
    	else
    	{
	        if(position % 2 == 0) 
	        {
	        	convertView.setBackgroundResource(R.drawable.list_selector_1);
	        } 
	        else 
	        {
	        	convertView.setBackgroundResource(R.drawable.list_selector_2);
	        }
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
		 * Worker-thread search testing the lowercased constraint against route id and name joined
		 * by a space, so "10" matches rt "10" named "Downtown" through "10 downtown". A null or
		 * empty constraint returns originalList itself.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) 
		{		    
			if (constraint != null) constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
	
		    if(constraint != null && constraint.toString().length() > 0)  
		    {
		    	ArrayList<Route> filteredItems = new ArrayList<Route>();
		        
		        int sSize = originalList.size();
		        Route route;
		        for(int i=0; i<sSize; i++) {
		        	route = originalList.get(i);
		            String testStr = route.getRt() + " " + route.getRtnm();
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
		 * On the UI thread, empties the shared list and adds the results back one by one, and
		 * getView then reads the new contents. After an empty search the results are originalList,
		 * which clear() leaves intact because it is a separate list.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) 
	    {       	 
			routeList = (ArrayList<Route>) results.values;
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
