/*
 * Static helpers that query system services. getCurrentNetType maps the active network to a
 * NetType, and networkIsAvailable reports whether that network is connected. networkIsInvalid
 * wraps the connectivity check with a centered toast for callers that simply stop. isGpsEnabled
 * returns true when any location provider is enabled, not only GPS.
 */
package zenrilin.helper;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

import zenrilin.easytv.R;

public class DetectNetwork
{
	public static enum NetType{TYPE_NONE, TYPE_NORMAL, TYPE_WIFI, TYPE_3G, TYPE_2G, TYPE_OTHER};
	
	public static NetType getCurrentNetType(Context ctx)
	{
		NetType type;
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);  
		// getActiveNetworkInfo returns null when no network is active, which maps to TYPE_NONE.
		NetworkInfo info = cm.getActiveNetworkInfo();  
		if (info == null)  
		{  
		    type = NetType.TYPE_NONE;  
		}  
		else if (info.getType() == ConnectivityManager.TYPE_WIFI) //wifi
		{  
		    type = NetType.TYPE_WIFI;  
		}  
		else if (info.getType() == ConnectivityManager.TYPE_MOBILE) //mobile
		{  
		    int subType = info.getSubtype();  

		    // For example, EDGE gives TYPE_2G and HSDPA gives TYPE_3G. NETWORK_TYPE_UNKNOWN gives
		    // TYPE_OTHER, while any subtype not listed, LTE among them, falls to TYPE_NONE.
		    switch (subType)
		    {
		        case TelephonyManager.NETWORK_TYPE_UNKNOWN: 
		            type = NetType.TYPE_OTHER;
		            break;
		        case TelephonyManager.NETWORK_TYPE_1xRTT:   
		        case TelephonyManager.NETWORK_TYPE_CDMA:    
		        case TelephonyManager.NETWORK_TYPE_EDGE:    
		        case TelephonyManager.NETWORK_TYPE_GPRS: 
		            type = NetType.TYPE_2G;
		            break;
		        case TelephonyManager.NETWORK_TYPE_EVDO_0:     
		        case TelephonyManager.NETWORK_TYPE_EVDO_A:     
		        case TelephonyManager.NETWORK_TYPE_EVDO_B:     
		        case TelephonyManager.NETWORK_TYPE_HSDPA:     
		        case TelephonyManager.NETWORK_TYPE_HSPA:     
		        case TelephonyManager.NETWORK_TYPE_HSUPA:     
		        case TelephonyManager.NETWORK_TYPE_UMTS:    
		            type = NetType.TYPE_3G;
		            break;
		        default:
		            type = NetType.TYPE_NONE;
		            break;
		    }
		}
		else
		{
		    // Active networks that are neither wifi nor mobile, such as ethernet, count as
		    // TYPE_NORMAL.
		    type = NetType.TYPE_NORMAL;  
		}
		
		return type;
	}
	
	public static boolean networkIsAvailable(Context ctx)
	{
		// Any exception raised while querying is swallowed and reported as no network.
		try 
		{
            ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) 
            {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) 
                {
                    if (info.getState() == NetworkInfo.State.CONNECTED) 
                    {
                        return true;
                    }
                }
            }
        } 
		catch (Exception e)
		{
        }
        return false;
	}
	
	/**
	 * Returns true, after showing the no_available_network toast, when there is no connection, so
	 * callers can test it and return early.
	 */
	public static boolean networkIsInvalid(Context ctx)
	{
		if (!networkIsAvailable(ctx))
		{
			Toast showInfo = Toast.makeText(ctx.getApplicationContext(),
		   		   	   ctx.getString(R.string.no_available_network),Toast.LENGTH_SHORT);
			showInfo.setGravity(Gravity.CENTER, 0, 0);
			showInfo.show();
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static boolean isGpsEnabled(Context ctx) 
	{
	    LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	    // Passing true limits the list to enabled providers.
	    List<String> accessibleProviders = locationManager.getProviders(true);
	    return accessibleProviders != null && accessibleProviders.size() > 0;
	}
}
