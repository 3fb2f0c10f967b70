// Stand-in for the Baidu map SDK's search service (a map search server, not rebuilt): init keeps its
// listener; the project requests no search.
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}
}
