/*
 * Lists a route's direction names from a String array, each row showing the name and a matching
 * compass or inbound/outbound icon. The inflater is fetched once from the constructor's context
 * and reused for every new row. The first row and middle rows get alternating selector
 * backgrounds, and the last row a bottom-corner background chosen by whether the row count is
 * even.
 */
package com.calmezo.rts.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmezo.rts.R;

/**
 * Route Direction Adapter
 *
 */
public class RouteDirectionAdapter extends ArrayAdapter<String>  {

    /**
     * Read by position in getView; the same array is handed to super.
     */
    private final String[] values;
	/**
	 * The inflater of this adapter's own context.
	 */
	private LayoutInflater inflater = null;
    /**
     * Constructor
     * @param context
     * @param values
     */
    public RouteDirectionAdapter(Context context, String[] values) {
        super(context, R.layout.icontitle_title_arrow_list_row, values);
        this.values = values;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{    		
        // 1. Get rowView from inflater
        if (convertView == null) {
            // A row is inflated without a parent, and only when no recycled view is offered.
            convertView = inflater.inflate(R.layout.icon_title_arrow_list_row, null);
            convertView.setBackgroundResource(R.drawable.list_selector_1);
        }
        // 2. Get title 
        TextView textView = (TextView) convertView.findViewById(R.id.title);
        // 3. Get icon
        ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);

       	// Trimmed only for icon matching; the row shows the untrimmed value, so " North" still
       	// gets the north icon.
       	String direction = values[position].trim();
        // 4. Set item
        textView.setText(values[position]);
        textView.setTypeface(Typeface.DEFAULT);
       	
       	// Case-sensitive prefixes, checked in this order. "In" and "Out" match any value starting
       	// with those letters, such as "Inbound". No match clears the icon a recycled row had.
       	if (direction.startsWith("East")) {
        	imageView.setBackgroundResource(R.drawable.ic_east);
        } else if (direction.startsWith("West")) {
        	imageView.setBackgroundResource(R.drawable.ic_west);
        } else if (direction.startsWith("North")) {
        	imageView.setBackgroundResource(R.drawable.ic_north);
        } else if (direction.startsWith("South")) {
        	imageView.setBackgroundResource(R.drawable.ic_south);
        } else if (direction.startsWith("In")) {
        	imageView.setBackgroundResource(R.drawable.ic_inbound);
        } else if (direction.startsWith("Out")) {
        	imageView.setBackgroundResource(R.drawable.ic_outbound);
        } else {
        	imageView.setBackgroundResource(android.R.color.transparent);
        }    	
      		
        // Example: with 3 rows, position 0 gets list_selector_1, position 1 list_selector_2, and
        // position 2 the plain bottom corner since 3 is odd. A single row counts as the first, not
        // the last.
        if (position == 0) 
        {
    		convertView.setBackgroundResource(R.drawable.list_selector_1);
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
}
