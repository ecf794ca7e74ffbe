/*
 * Holds one comment on a strategy: three text fields and a boxed Integer strategy id, each with a
 * getter and setter. Equality and hashing cover all four fields, so two instances with the same
 * values compare equal and hash alike.
 */
package com.ixlevo.ect.pojo;

import java.util.Objects;

/*****************************************************************
 * @类 名: com.ixlevo.ect.pojo.DataStrategyComment
 * @描 述: 策略评论
 *****************************************************************/
public class DataStrategyComment
{
    //region Fun: 覆盖函数
    @Override
    public String toString()
    {
        return "DataStrategyComment{" +
            "content='" + content + '\'' +
            ", userName='" + userName + '\'' +
            ", userToken='" + userToken + '\'' +
            ", strategyId=" + strategyId +
            '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a DataStrategyComment, which keeps equals symmetric.
        if (o == null || DataStrategyComment.class != o.getClass())
        {
            return false;
        }
        DataStrategyComment that = (DataStrategyComment)o;
        // Objects.equals treats two null fields as equal, so two empty instances are equal;
        // strategyId is boxed, so it also goes through Objects.equals rather than ==.
        return Objects.equals(content, that.content) && Objects.equals(userName, that.userName) && Objects.equals(
            userToken, that.userToken) && Objects.equals(strategyId, that.strategyId);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares; changing a field while the object sits
        // in a hash set or map changes its hash.
        return Objects.hash(content, userName, userToken, strategyId);
    }
    //endregion

    //region Field: 字段
    public String content;
    public String userName;
    public String userToken;
    public Integer strategyId;
    //endregion

    //region Fun: 获取,设置函数
    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserToken()
    {
        return userToken;
    }

    public void setUserToken(String userToken)
    {
        this.userToken = userToken;
    }

    public Integer getStrategyId()
    {
        return strategyId;
    }

    public void setStrategyId(Integer strategyId)
    {
        this.strategyId = strategyId;
    }


    //endregion
}
