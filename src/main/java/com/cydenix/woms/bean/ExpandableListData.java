/*
 * Builds fixed list data: three groups, POI, PM and CM, each mapped to its own two-entry list
 * holding the same two period labels.
 */
package com.cydenix.woms.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListData {

	public static HashMap<String, List<String>> getData() {
		HashMap<String, List<String>> expandableListDetail = new HashMap<String, List<String>>();

		List<String> pm = new ArrayList<String>();
		pm.add("Periode Kemarin");
		pm.add("Periode Sekarang");

		List<String> cm = new ArrayList<String>();
		cm.add("Periode Kemarin");
		cm.add("Periode Sekarang");

		List<String> poi = new ArrayList<String>();
		poi.add("Periode Kemarin");
		poi.add("Periode Sekarang");

		// A HashMap does not keep insertion order, so callers get no fixed group order. Each call
		// returns a new map that can be changed on its own.
		expandableListDetail.put("POI", poi);
		expandableListDetail.put("PM", pm);
		expandableListDetail.put("CM", cm);
		return expandableListDetail;
	}
}
