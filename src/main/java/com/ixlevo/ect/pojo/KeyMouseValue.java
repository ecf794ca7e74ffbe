package com.ixlevo.ect.pojo;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.KeyMouseValue
 * @描 述: 按键码及其功能值
 *****************************************************************/
public class KeyMouseValue
{
    //region Field: 字段
    public int keyCode;
    public int keyFunc;
    //endregion

    //region Fun: 构造函数
    public KeyMouseValue(int keyCode, int keyFunc)
    {
        // Both values are set in the constructor and there is no no-argument constructor, yet the
        // setters still allow changing them later.
        this.keyCode = keyCode;
        this.keyFunc = keyFunc;
    }
    //endregion

    //region Fun: 获取函数
    public int getKeyCode()
    {
        return keyCode;
    }

    public int getKeyFunc()
    {
        return keyFunc;
    }
    //endregion

    //region Fun: 设置函数
    public void setKeyCode(int keyCode)
    {
        this.keyCode = keyCode;
    }

    public void setKeyFunc(int keyFunc)
    {
        this.keyFunc = keyFunc;
    }
    //endregion
}
