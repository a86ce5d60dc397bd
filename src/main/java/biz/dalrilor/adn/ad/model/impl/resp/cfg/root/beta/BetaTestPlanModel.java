/*
 * Exposes a beta test plan read from JSON through the IBetaTestConfig interface. Probability,
 * start, end and duration are kept as strings and turned into numbers by StringUtil on each getter
 * call, while the plan ID and version are returned as stored.
 */
package biz.dalrilor.adn.ad.model.impl.resp.cfg.root.beta;

import biz.dalrilor.adn.ad.model.impl.resp.ASNPJsonResponseModel;
import biz.dalrilor.adn.SdkBizInfo;

import org.json.JSONObject;

import xyz.calretra.common.v2.beta.IBetaTestConfig;
import xyz.calretra.common.v2.model.annotation.JsonParseNode;
import xyz.calretra.common.v2.tool.str.StringUtil;

/**
 * <p>Test plan model[测试计划模型]</p>
 */
public class BetaTestPlanModel extends ASNPJsonResponseModel implements IBetaTestConfig
{
    @JsonParseNode(key = "random")
    private String randomProbability;
    @JsonParseNode(key = "startTime")
    private String startTime;
    @JsonParseNode(key = "endTime")
    private String endTime;
    @JsonParseNode(key = "duration")
    private String duration;
    @JsonParseNode(key = "planId")
    private String planId;
    @JsonParseNode(key = "version")
    private String version;
    
    public BetaTestPlanModel(JSONObject jsonObject)
    {
        super(jsonObject);
    }
    
    @Override
    public long getDurationMillisecond()
    {
        // Parsed anew on each call; the stored string is never replaced by the number.
        return StringUtil.parseLong(duration);
    }
    @Override
    public long getEndTimestamp()
    {
        return StringUtil.parseLong(endTime);
    }
    @Override
    public int getRandomProbability()
    {
        return StringUtil.parseInt(randomProbability);
    }
    @Override
    public String getSDKBizID()
    {
        // The one value not taken from the plan JSON: it comes from the static
        // SdkBizInfo.getSdkBizId call.
        return SdkBizInfo.getSdkBizId();
    }
    @Override
    public long getStartTimestamp()
    {
        return StringUtil.parseLong(startTime);
    }
    @Override
    public String getBetaTestPlanID()
    {
        return planId;
    }
    @Override
    public String getVersion()
    {
        return version;
    }
}
