package com.bramelor.zip;

/**
 * 在保存Entry时修改其名称的方法
 */
public interface NameMapper {
    /**
     * 保存前修改Entry名称
     *
     * @param name
     * @return
     */
    String map(String name);
}
