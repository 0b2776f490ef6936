/*
 * Reports a nightMode_open event to the given StaticDataManager, with tg set to "1" when either
 * the read config's night mode or the general night flag is on, and "0" otherwise.
 */
package com.torbedor.iReader.PDF2;

import com.torbedor.iReader.Platform.Collection.behavior.StaticDataManager;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.HashMap;

public class OnMainCall {
	public static void eventStaticData(StaticDataManager a_staticDataMng){
		HashMap<String, String> map = new HashMap<String, String>();
		boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode() || PDFConfig.getInstance().isEnableNight(); 
		map.put("tg", isNight ? "1" : "0");
		a_staticDataMng.event("nightMode_open", map);
	}
}
