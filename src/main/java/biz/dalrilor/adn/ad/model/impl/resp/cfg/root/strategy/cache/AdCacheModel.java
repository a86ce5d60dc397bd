package biz.dalrilor.adn.ad.model.impl.resp.cfg.root.strategy.cache;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;

import org.json.JSONObject;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

/**
 * The caching strategy model<br>
 * 缓存策略实体类
 */
public class AdCacheModel extends ASNPJsonResponseModel
{
    //region @JsonParseNode
    @JsonParseNode(key = "enable")
    private int enable;
    @JsonParseNode(key = "waitTime")
    private long waitTime;
    @JsonParseNode(key = "advanceTime")
    private long advanceTime;
    @JsonParseNode(key = "batchFetchCount")
    private int batchFetchCount;
    @JsonParseNode(key = "cacheMaxQty")
    private int cacheMaxQty;
    @JsonParseNode(key = "priorityMode")
    private int priorityMode;
    @JsonParseNode(key = "cacheRefreshInterval")
    private long cacheRefreshInterval;
    //endregion
    
    public AdCacheModel(JSONObject jsonObject)
    {
        super(jsonObject);
    }
    
    /**
     * Equality rests on hashCode alone, so it follows the raw JSON text, not the parsed fields.
     * Models parsed from the same JSON text are equal. A difference in any key, even one not
     * mapped to a field, makes them unequal.
     */
    @Override
    public boolean equals(Object o)
    {
        //1.Object is itself
        //1.对象本身
        if (this == o)
            return true;
        
        //2.Determine whether a type compatible with the proposed parameters
        //2.判断类型是否兼容
        if (o == null || getClass() != o.getClass())
            return false;
        
        //3.Determine whether the fields you need to compare are equal
        //3.判断需要比较的字段是否相等
        AdCacheModel adCacheModel = (AdCacheModel) o;
        return (this.hashCode() == adCacheModel.hashCode());
    }
    
    /**
     * Kept consistent with equals, since both come from mJsonObject.toString(). A model without
     * JSON hashes to 0, so two such models are equal.
     */
    @Override
    public int hashCode()
    {
        //Uses the JSON data to generate hash values, not the member variables
        //使用JSON串生成哈希值,不是使用成员变量.
        return mJsonObject == null ? 0 : mJsonObject.toString().hashCode();
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #advanceTime
     */
    public long getAdvanceTime()
    {
        return advanceTime;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #batchFetchCount
     */
    public int getBatchFetchCount()
    {
        return batchFetchCount;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #cacheMaxQty
     */
    public int getCacheMaxQty()
    {
        return cacheMaxQty;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #cacheRefreshInterval
     */
    public long getCacheRefreshInterval()
    {
        return cacheRefreshInterval;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #enable
     */
    public int getEnable()
    {
        return enable;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #waitTime
     */
    public long getWaitTime()
    {
        return waitTime;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #priorityMode
     */
    public int getPriorityMode()
    {
        return priorityMode;
    }
}
