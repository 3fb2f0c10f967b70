/*
 * Abstract callback whose success handler takes an untyped list, so each implementer must cast the
 * elements it expects.
 */
package com.prinevex.wifi.hotspots.search;

import java.util.List;

/**
 * 查询结果回调：国家、城市或热点列表；失败时为 SearchHotspot 的结果码
 */
public abstract class SearchCallBack {

	public abstract void searchSuccess(List<?> list);

	public abstract void searchFail(int code);
}
