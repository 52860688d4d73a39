/*
 * Shows upcoming arrivals at a stop, one row per Prediction, with the route id, a direction icon
 * and the minutes until arrival. The wait is the parsed ETA minus the prediction's own timestamp,
 * or minus the device clock when that timestamp fails Utility.validate or will not parse, and a
 * past ETA shows "Depart". A row whose ETA does not parse becomes a centered "No Arrivals Found In
 * Next 30 Mins" message. Each getView also shrinks the ListView to the total height of its rows
 * when that total is at most maxHeight, which the constructor sets and setMaxHeight can change.
 */
package com.calmezo.rts.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmezo.rts.R;
import com.calmezo.rts.model.Prediction;
import com.calmezo.rts.util.DateTimeHandler;
import com.calmezo.rts.util.Utility;

import java.util.Date;
import java.util.List;

/**
 * Prediction Adapter
 *
 */
public class PredictionAdapter extends ArrayAdapter<Prediction> {
	private final Context context;
	/**
	 * Read by position in getView; it is also the list passed to super.
	 */
	private final List<Prediction> predictionList;
	/**
	 * Reassigned on every inflate, from this adapter's context.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Height limit compared in getView with row height times row count, in the same pixel units as
	 * View.getHeight().
	 */
	private int maxHeight = 0;
	
	/**
	 * Constructor
	 * @param context
	 * @param predictionList
	 * @param _lv
	 * @param maxHeight
	 */
	public PredictionAdapter(Context context, List<Prediction> predictionList, ListView _lv, int maxHeight) {
		super(context, R.layout.icontitle_title_arrow_list_row, predictionList);
		this.context = context;
		this.maxHeight = maxHeight;
		this.predictionList = predictionList;
		System.out.println("predictionList size:" + predictionList.size());
	}

	/**
	 * Set maximum height of listView.
	 * @param maxHeight
	 */
	public void setMaxHeight(int maxHeight) 
	{
		// Takes effect on the next getView call; no redraw is requested here.
		this.maxHeight = maxHeight;
	}

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        // 1. Create inflater and get rowView from it
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.icon_title_subtitle_subtitle_list_row, null);
            convertView.setBackgroundResource(R.drawable.list_selector_1);
        }
        // 2. Get title 
        TextView routeTextView = (TextView) convertView.findViewById(R.id.title);
        // title2 holds the fixed "Est Arrival " label and title3 the time value; both are blanked
        // in the empty-state branch.
        TextView estArrivalConstantTextView = (TextView) convertView.findViewById(R.id.title2);
        TextView estArrivalTextView = (TextView) convertView.findViewById(R.id.title3);
        routeTextView.setTypeface(Typeface.DEFAULT);
        
        // 3. Get item 
        ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);
       	Prediction prediction = predictionList.get(position);
       	// 4. Set item
       	String direction = prediction.getRouteDir();
       	StringBuilder estStr =  new StringBuilder();
        
        // The pattern is month/day/year with a 12-hour clock and an AM/PM marker; the timestamp
        // below is parsed with the same one.
        Date estArrivalTime  = DateTimeHandler.getDateTimeFromString(prediction.getEta(), "MM/dd/yyyy hh:mm:ss a");
        // A missing, empty or unreadable ETA shows the empty-state row instead.
        if (estArrivalTime != null){
        	// Defaults to the device clock, replaced by the prediction's timestamp when that
        	// validates and parses, so the wait is measured against the feed's own time.
        	Date nowDateTime = new Date();
    		if (Utility.validate(prediction.getTimestamp()))
    		{
    			nowDateTime  = DateTimeHandler.getDateTimeFromString(prediction.getTimestamp(), "MM/dd/yyyy hh:mm:ss a");
    			if (nowDateTime == null) {
    				nowDateTime = new Date();
    			}
    		}
            
        	// Example: an ETA of 10:05:30 AM and a timestamp of 10:00:00 AM give 330 seconds and 5
        	// minutes, shown as "5 min". Integer division truncates, so 119 seconds shows "1 min".
        	Long secs = (estArrivalTime.getTime()-nowDateTime.getTime())/1000;
        	Long mins = secs / 60;
        	// Any negative gap, even one second, shows "Depart" rather than a time.
        	if (secs < 0) {
        		estArrivalTextView.setText("Depart");
            	estArrivalConstantTextView.setText("Est Arrival ");
        	} else {
            	estArrivalConstantTextView.setText("Est Arrival ");
            	// Needs at least 1 whole minute. 59 seconds gives 0, which shows "< 1 min".
            	if (secs / 60 >= 1){
            		estArrivalTextView.setText(mins + " min");
            	} else {
            		estArrivalTextView.setText("< 1 min");
            	}
        	}
        	
        	// Zero width with weight 3 lets the route text share the row's width with the arrival
        	// columns.
        	routeTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        	
        	routeTextView.setText("Route - " + prediction.getRouteId() + " " + estStr.toString());
        	routeTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        	LinearLayout childLayout1 = (LinearLayout) convertView.findViewById(R.id.rsChildLayout1);
        	// Cleared because a recycled row may still carry the 50 pixel top and bottom padding
        	// of the empty-state branch.
        	childLayout1.setPadding(0, 0, 0, 0);
        } else {
        	estArrivalTextView.setText("");
        	estArrivalConstantTextView.setText("");
        	// Full width, so the message centers across the whole row.
        	routeTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        	routeTextView.setText(Html.fromHtml(" No Arrivals Found In Next 30 Mins <br> "));
        	routeTextView.setGravity(Gravity.CENTER);
        	routeTextView.setPadding(0, 0, 20, 0);
        	imageView.setBackgroundResource(android.R.color.transparent);
        	LinearLayout childLayout1 = (LinearLayout) convertView.findViewById(R.id.rsChildLayout1);
        	childLayout1.setPadding(0, 50, 0, 50);
        }      
       
       	//If all rows fit within maxHeight, the ListView is resized to the
       	//height of its rows
       	
       	ListView lv = ((ListView) parent);
       	// getChildAt(0) is null until the ListView has laid out a row, so early calls skip
       	// resizing. The total assumes every row is as tall as the first: 4 rows of 120 px give
       	// 480, so with maxHeight 500 the list becomes 480 px tall, and with 400 it keeps its size.
       	if (lv.getChildAt(0) != null) 
       	{
	       	int lvHeight = (this.getCount()) * lv.getChildAt(0).getHeight();
	       	if (lvHeight <= maxHeight)
	       	{
	           	ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
	           	        ViewGroup.LayoutParams.WRAP_CONTENT,
	           	        lvHeight);
	           	lv.setLayoutParams(params);
	       	}
       	}
       	if (position == 0) {
       		convertView.setBackgroundResource(R.drawable.list_selector_top_corner);
       	} else {
       		convertView.setBackgroundResource(R.drawable.list_selector_bottom_corner);
       	}
       	// Runs after the corner choice, so it sets the final background: even positions
       	// list_selector_1, odd ones list_selector_2.
       	if(position % 2 == 0) {
        	convertView.setBackgroundResource(R.drawable.list_selector_1);
        } else {
        	convertView.setBackgroundResource(R.drawable.list_selector_2);
        }
       	// The icon is chosen last, from the row's direction, for both normal and empty-state rows.
       	setDirectionIcon(imageView, direction);
        return convertView;
    }
    
    /**
     * Set correct direction icons on ListItem
     * @param imageView
     * @param direction
     */
    private void setDirectionIcon(ImageView imageView, String direction){

       	// direction must not be null. Prefixes are case-sensitive. With no match the icon is
       	// cleared, so a recycled row shows no other row's icon.
       	if (direction.startsWith("East")) {
        	imageView.setBackgroundResource(R.drawable.ic_east);
        } else if (direction.startsWith("West")) {
        	imageView.setBackgroundResource(R.drawable.ic_west);
        } else if (direction.startsWith("North")) {
        	imageView.setBackgroundResource(R.drawable.ic_north);
        } else if (direction.startsWith("South")) {
        	imageView.setBackgroundResource(R.drawable.ic_south);
        } else if (direction.startsWith("Inbound")) {
        	imageView.setBackgroundResource(R.drawable.ic_inbound);
        } else if (direction.startsWith("Outbound")) {
        	imageView.setBackgroundResource(R.drawable.ic_outbound);
        } else {
        	imageView.setBackgroundResource(android.R.color.transparent);
        }
    }
    
}
