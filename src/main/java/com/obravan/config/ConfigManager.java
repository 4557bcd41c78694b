/*
 * Loads the bundled obravan.json asset into a static JSONObject that every caller shares, and
 * offers a lookup of its top-level UPDATE_URL.
 */
package com.obravan.config;

import android.content.Context;
import android.util.Log;

import com.obravan.sdk.common.utils.Utils;

import org.json.JSONObject;

public class ConfigManager {
	
	public final static String SDK_CONFIG_FILE = "obravan.json";

	private final static String TAG = "Landlord";
	
	private static JSONObject _config = null;
	
	public static JSONObject getConfig(Context context) {
		// A failed load leaves _config null, so the next call reads the asset again; once loaded,
		// the object is reused for the life of the process.
		if(_config == null){
			try {
				String configStr = Utils.getFromAssets(context, SDK_CONFIG_FILE);
				
				_config = new JSONObject(configStr);
			}catch(Exception e){
				e.printStackTrace();
				
				Log.e(TAG, "Load Config Error => " + e.getMessage());
				
				throw new IllegalArgumentException("Load Config Error!");
			}
		}
		
		return _config;
	}
	
	public static String getUpdateUrl(Context context) {
		
		String updateUrl = "";
		
		try{
			// A missing key or a config load failure is rethrown with the cause's message appended
			// directly after NOT FOUND, with no separator.
			updateUrl = getConfig(context).getString("UPDATE_URL");
		}catch(Exception e){
			
			String errorMsg = "CONFIG ERROR : UPDATE_URL NOT FOUND" + e.getMessage();
			
			Log.e(TAG, errorMsg);
			
			throw new IllegalArgumentException(errorMsg);
		}
		
		return updateUrl;
	}
}
