/*
 * Wraps the list of MapData entries that make up exported mapping data, with equality and hashing
 * taken from that list.
 */
package com.ixlevo.ect.pojo;

import java.util.List;
import java.util.Objects;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.ExportData
 * @描 述: 导出的映射数据列表
 *****************************************************************/
public class ExportData
{
    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        return "ExportData{" +
            "data=" + data +
            '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || ExportData.class != o.getClass())
        {
            return false;
        }
        ExportData that = (ExportData)o;
        // Follows List.equals: same size and equal elements in the same order, so a reordered
        // export is not equal; two instances with null lists are equal.
        return Objects.equals(data, that.data);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the list, matching equals.
        return Objects.hash(data);
    }
    //endregion

    //region Field: 字段
    public List<MapData> data;
    //endregion

    //region Fun: 获取,设置函数
    public List<MapData> getData()
    {
        return data;
    }

    public void setData(List<MapData> data)
    {
        this.data = data;
    }
    //endregion
}
