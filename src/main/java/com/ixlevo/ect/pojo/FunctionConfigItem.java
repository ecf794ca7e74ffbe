/*
 * Describes one row of a function-configuration list: an int image id, a title, a description, an
 * info icon flag with its text, and a right-arrow flag. All six values come in through the
 * constructor and can later be changed with setters.
 */
package com.ixlevo.ect.pojo;

/** 功能配置的列表项 */
public class FunctionConfigItem
{

    //region Fun: 初始化函数
    public FunctionConfigItem(int imageId,
        String text,
        String desc,
        boolean showInfoIcon,
        String infoText,
        boolean showRightArrow)
    {
        // There is no no-argument constructor, so each item must be built with all six values;
        // none are checked, so text, desc and infoText may be null.
        this.imageId = imageId;
        this.text = text;
        this.desc = desc;
        this.showInfoIcon = showInfoIcon;
        this.infoText = infoText;
        this.showRightArrow = showRightArrow;
    }
    //endregion

    //region Field: 字段
    public int imageId;
    public String text;
    public String desc;
    public boolean showInfoIcon;
    /**
     * infoText is kept independently of showInfoIcon; the constructor accepts text even when the
     * icon flag is false.
     */
    public String infoText;
    public boolean showRightArrow;
    //endregion

    //region Fun: 获取,设置函数
    public int getImageId()
    {
        return imageId;
    }

    public void setImageId(int imageId)
    {
        this.imageId = imageId;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public boolean isShowInfoIcon()
    {
        return showInfoIcon;
    }

    public void setShowInfoIcon(boolean showInfoIcon)
    {
        this.showInfoIcon = showInfoIcon;
    }

    public String getInfoText()
    {
        return infoText;
    }

    public void setInfoText(String infoText)
    {
        this.infoText = infoText;
    }

    public boolean isShowRightArrow()
    {
        return showRightArrow;
    }

    public void setShowRightArrow(boolean showRightArrow)
    {
        this.showRightArrow = showRightArrow;
    }
    //endregion
}
