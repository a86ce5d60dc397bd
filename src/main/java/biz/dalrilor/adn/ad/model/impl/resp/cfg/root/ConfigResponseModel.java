/*
 * Models a configuration response made of several sections (update, request URLs, statistics,
 * space strategy, test plan and log strategy) plus strings from MD5-named keys, each field bound
 * to a JSON key by its annotation. mergeConfig lays a newer response over this instance field by
 * field and rebuilds the stored JSON to match. deepCopy then re-creates a separate model from that
 * stored JSON. computeStatisticsMd5 works apart from both and derives a digest from the statistics
 * events. mergeConfig and deepCopy are synchronized on the instance, so a copy is never taken
 * while a merge on the same instance is running.
 */
package biz.dalrilor.adn.ad.model.impl.resp.cfg.root;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.beta.BetaTestPlanModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.log2.Analyse2ConfigModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.requrl.RequestUrlModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.statistics.StatisticsModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.statistics.event.ConfigEventModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.strategy.StrategyModel;
import biz.dalrilor.adn.ad.model.impl.resp.cfg.root.update.UpdateModel;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

import xyz.calretra.common.v2.encrypt.impl.MD5Util;
import xyz.calretra.common.v2.log.SDKLog;
import xyz.calretra.common.v2.model.IDeepCopyModel;
import xyz.calretra.common.v2.model.annotation.JsonParseNode;
import xyz.calretra.common.v2.tool.json.JsonUtil;
import xyz.calretra.common.v2.tool.reflect.ReflectUtil;

public class ConfigResponseModel extends ASNPJsonResponseModel implements IDeepCopyModel
{
    @JsonParseNode(key = "update")
    private UpdateModel update;
    
    @JsonParseNode(key = "updateMD5")
    private String updateMd5;
    
    @JsonParseNode(key = "requestUrl")
    private RequestUrlModel requestUrl;
    
    @JsonParseNode(key = "requestUrlMD5")
    private String requestUrlMd5;
    
    @JsonParseNode(key = "statistics")
    private StatisticsModel statistics;
    
    @JsonParseNode(key = "statisticsMD5")
    private String statisticsMd5;
    
    @JsonParseNode(key = "spaceStrategy")
    private List<StrategyModel> spaceStrategy;
    
    @JsonParseNode(key = "spaceStrategyMD5")
    private String spaceStrategyMd5;
    
    @JsonParseNode(key = "templateMD5")
    private String templateMd5;
    
    @JsonParseNode(key = "testPlan")
    private BetaTestPlanModel testPlan;
    
    @JsonParseNode(key = "logStrategy")
    private Analyse2ConfigModel logStrategy;
    
    public ConfigResponseModel(JSONObject jsonObject)
    {
        super(jsonObject);
    }
    
    /**
     * Hashes each event's JSON string, joins the hashes in list order and hashes the join, so
     * order matters: events A then B give md5(md5(A)+md5(B)), which is not the same as B then A.
     * With no statistics section or an empty event list, the result is the md5 of "DEFAULT".
     */
    public String computeStatisticsMd5()
    {
        String configMd5 = MD5Util.md5("DEFAULT");
        if (statistics != null)
        {
            List<ConfigEventModel> events = statistics.getEventList();
            // The event list is used without a null check, so a statistics model must supply a
            // list, even an empty one.
            if (!events.isEmpty())
            {
                StringBuilder sb = new StringBuilder();
                for (ConfigEventModel event : events)
                {
                    String md5 = MD5Util.md5(event.toJsonString());
                    sb.append(md5);
                }
                configMd5 = MD5Util.md5(sb.toString());
            }
        }
        return configMd5;
    }
    
    /**
     * Returns a new copy per call, parsed from the current JSON, so a change or merge in one copy
     * reaches no other holder.
     */
    @Override
    public synchronized ConfigResponseModel deepCopy()
    {
        return new ConfigResponseModel(this.mJsonObject);
    }
    
    public synchronized ConfigResponseModel mergeConfig(ConfigResponseModel latestConfig)
    {
        // The result is built from scratch, so the merged JSON holds only the keys of annotated
        // fields, and any other key in the current JSON is dropped.
        final JSONObject resultJson = JsonUtil.emptyJSONObject();
        final List<Field> fields = ReflectUtil.getAllFields(this.getClass());
        if (!fields.isEmpty())
        {
            try
            {
                for (Field field : fields)
                {
                    JsonParseNode jsonParseNode = field.getAnnotation(JsonParseNode.class);
                    if (jsonParseNode != null)
                    {
                        final String key = jsonParseNode.key();
                        // The current entry is copied first, so a key that the newer config leaves
                        // null keeps its old JSON.
                        final Object originObj = JsonUtil.getObject(this.mJsonObject, key);
                        JsonUtil.putObject(resultJson, key, originObj);
                        
                        final Object cloudObj = ReflectUtil.getFieldValue(latestConfig, field);
                        // A null value in latestConfig keeps the current one, while a non-null
                        // value replaces both the field and its JSON entry, which keeps the fields
                        // and the JSON in step. For example, if only testPlan is non-null in
                        // latestConfig, only testPlan and the "testPlan" entry change.
                        if (cloudObj != null)
                        {
                            ReflectUtil.setFieldValue(this, field, cloudObj);
                            final Object latestObj = JsonUtil.getObject(latestConfig.mJsonObject, key);
                            JsonUtil.putObject(resultJson, key, latestObj);
                        }
                    }
                }
                // The JSON is swapped only after every field went through; deepCopy then copies
                // from the merged JSON.
                this.mJsonObject = resultJson;
            }
            catch (Throwable throwable)
            {
                // On failure the JSON stays as before, while fields already set in the loop keep
                // their new values.
                SDKLog.stack(throwable);
            }
        }
        // Returns this instance, not a copy; callers who want an independent model use deepCopy.
        return this;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #logStrategy
     */
    public Analyse2ConfigModel getLogStrategy()
    {
        return logStrategy;
    }
    
    public BetaTestPlanModel getTestPlan()
    {
        return testPlan;
    }
    
    public RequestUrlModel getRequestUrl()
    {
        return requestUrl;
    }
    public String getRequestUrlMd5()
    {
        return requestUrlMd5;
    }
    
    public StatisticsModel getStatistics()
    {
        return statistics;
    }
    public String getStatisticsMd5()
    {
        return statisticsMd5;
    }
    
    public List<StrategyModel> getSpaceStrategy()
    {
        return spaceStrategy;
    }
    public String getSpaceStrategyMd5()
    {
        return spaceStrategyMd5;
    }
    
    public String getTemplateMd5()
    {
        return templateMd5;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #update
     */
    public UpdateModel getUpdate()
    {
        return update;
    }
    public String getUpdateMd5()
    {
        return updateMd5;
    }
}
