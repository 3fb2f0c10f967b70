// Stand-in for the Baidu map SDK's search service (a map search server, not rebuilt): init succeeds;
// the project requests no search.
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;

public class MKSearch {

	public boolean init(BMapManager manager, MKSearchListener listener) {
		return true;
	}
}
