/*
 * Abstract callback for a hotspot query: querySuccess receives the resulting hotspot list,
 * queryFail signals failure.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import com.fenlalia.jiaxinwifi.map.hotspot.bean.Hotspot;

import java.util.List;

public abstract class QueryCallBack {
    /**
     * 查询数据成功
     *
     * @param hotspotList 查询结果
     */
    public abstract void querySuccess(List<Hotspot> hotspotList);

    /**
     * 查询数据失败
     */
    public abstract void queryFail();
}
