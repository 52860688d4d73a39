/*
 * Turns a directions route into list rows and draws them. The static generateRouteInfo walks every
 * leg and step of the route and makes one RouteInfo per step, filling the transit fields or the
 * other-mode fields according to the step's travel mode. getView then shows the title, the
 * description, and either the vehicle and times or the duration. The TextView passed in receives
 * the route's distance and time as a side effect.
 */
package com.calmezo.rts.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calmezo.rts.R;
import com.calmezo.rts.model.RouteInfo;
import com.calmezo.rts.util.Utility;
import com.calmezo.rts.util.local.LegAbstract;
import com.calmezo.rts.util.local.ParserAbstract;
import com.calmezo.rts.util.local.RouteAbstract;
import com.calmezo.rts.util.local.StepAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a route's steps: the line or the travel mode, the instructions, then a ride's vehicle and
 * times or a walk's duration.
 */
public class DirectionsAdapter extends ArrayAdapter<RouteInfo> {

	public DirectionsAdapter(Context context, List<RouteInfo> routeInfoList) {
		super(context, R.layout.icon_title_subtitle_subtitle_list_row, routeInfoList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The ListView reuses rows and only a null one is inflated, so all three texts are set
		// every time to keep no text from an earlier row.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.icon_title_subtitle_subtitle_list_row, parent, false);
		}
		RouteInfo routeInfo = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(routeInfo.getTitle());
		((TextView) convertView.findViewById(R.id.title2)).setText(routeInfo.getDescription());
		String detail = routeInfo.getDuration();
		// The mode is compared ignoring case, as in generateRouteInfo. Example: a transit step of
		// type BUS leaving 9:05 and arriving 9:20 shows "BUS 9:05 - 9:20".
		if (ParserAbstract.Mode.TRANSIT.toString().equalsIgnoreCase(routeInfo.getTravelmode())) {
			detail = routeInfo.getTransitType() + " " + routeInfo.getDepartureTime() + " - " + routeInfo.getArrivalTime();
		}
		((TextView) convertView.findViewById(R.id.title3)).setText(detail);
		return convertView;
	}

	/** The route's steps as rows; distancetext shows the distance and time of the route's last leg. */
	public static List<RouteInfo> generateRouteInfo(RouteAbstract route, TextView distancetext) {
		RouteInfo routeInfo =null;
		// Rebuilt on every call, so the list shows only the steps of this route.
		List<RouteInfo> routeInfoList;
		routeInfoList = new ArrayList<RouteInfo>();	
		
		
		for(LegAbstract leg:route.getLegs()){
			 // Overwritten per leg, so only the last leg's distance and time stay on screen.
			 distancetext.setText("Distance : "+leg.getDistance()+
					 			"   Time: "+leg.getDuration());

				for(StepAbstract step:leg.getSteps()){
					// Each step's instructions and travel mode are printed to standard output.
					System.out.println("** step html_instructions "+step.getInstructions());
					System.out.println("** step.getTravelmode() : "+step.getTravelmode());
					 routeInfo = new RouteInfo();
					 routeInfo.setTravelmode(step.getTravelmode());
					 // Transit steps take title, times and type from their transit details;
					 // other modes show the mode and plain-text instructions.
					 if(routeInfo.getTravelmode()!=null && routeInfo.getTravelmode().equalsIgnoreCase(ParserAbstract.Mode.TRANSIT.toString())){
						 // The vehicle number is added to the title only when Utility.validate
						 // accepts it.
						 if(Utility.validate(step.getTransitDetails().getVehicleNumber())){
						 routeInfo.setTitle(step.getTransitDetails().getVehicleName()+" : "+step.getTransitDetails().getVehicleNumber());
						 }else
						 {
						 routeInfo.setTitle(step.getTransitDetails().getVehicleName());
						 }
						 routeInfo.setDescription(step.getInstructions());
						 routeInfo.setTransitType(step.getTransitDetails().getVehicleType());
						 routeInfo.setArrivalTime(step.getTransitDetails().getArrivalTime());
						 routeInfo.setDepartureTime(step.getTransitDetails().getDepartureTime());
					 }else if(routeInfo.getTravelmode()!=null){
						 routeInfo.setTitle(routeInfo.getTravelmode());
						 // Non-transit instructions are HTML, so Html.fromHtml strips the markup;
						 // transit instructions are used as given.
						 routeInfo.setDescription(Html.fromHtml(step.getInstructions()).toString());
						 routeInfo.setDuration(step.getDuration());
					 }
					
					 // A step with no travel mode is still added, with every field left unset.
					 routeInfoList.add(routeInfo);
			
	
			}
		} 
		return routeInfoList;
	}
}
