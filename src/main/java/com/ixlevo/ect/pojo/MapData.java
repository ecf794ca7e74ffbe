/*
 * Pairs an integer type with a text payload and gives the pair value equality: two instances match
 * only when both the number and the text match, and two null texts count as equal.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

public class MapData {
    /** 当前数据的类型 */
    public int type;
    /** 将map 数据转为json之后的数据 */
    public String jsonData;

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Comparing exact classes instead of using instanceof means a subclass instance never
        // equals a MapData, which keeps equals symmetric.
        if (object == null || MapData.class != object.getClass()) {
            return false;
        }
        MapData mapData = (MapData) object;
        return type == mapData.type && Objects.equals(jsonData, mapData.jsonData);
    }

    public String getJsonData() {
        return jsonData;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Covers the same two fields as equals, so equal pairs share a hash; for example type 3
        // with null text gives 31*(31*1+3)+0 = 1054.
        return Objects.hash(type, jsonData);
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MapData{" +
                "type=" + type +
                ", jsonData='" + jsonData + '\'' +
                '}';
    }

}
