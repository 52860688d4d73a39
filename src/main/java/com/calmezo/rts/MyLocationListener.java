/*
 * Receives location updates and records each new latitude and longitude in two places: its own
 * fields and the GlobalState passed in at construction.
 */
package com.calmezo.rts;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public   class MyLocationListener implements LocationListener {  
	    
	    double lat;
	    double lon;
	    GlobalState globalState;
	    
	    public MyLocationListener(GlobalState gs){
	    	globalState = gs;
	    } 
	    
	    public void onLocationChanged(Location loc) {  
	                                   
	            lat = loc.getLatitude();
	      lon = loc.getLongitude();
	      // Copies the coordinates into the shared state so other code can read the latest
	      // position without holding this listener.
	      globalState.setLat(loc.getLatitude());
	      globalState.setLon(loc.getLongitude());
	           
	      
	      
	    }  
	       
	 /**
	  * Returns the value boxed as a Double; it is 0.0 until the first update arrives.
	  */
	 public Double  getLat(){  
	      return lat;  
	 }  
	    
	 public Double  getLon(){  
	      return lon;  
	 }  
	    
	 public void onProviderDisabled(String provider) {}  
	       
	        
	 public void onProviderEnabled(String provider) {}  
	       
	          
	 public void onStatusChanged(String provider, int status, Bundle extras) {}  
	}
