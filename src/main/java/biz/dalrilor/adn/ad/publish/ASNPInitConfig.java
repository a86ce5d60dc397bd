/*
 * Holds SDK start-up options in final fields, built through the nested Builder, which starts with
 * country 1, light UI mode and a currency list containing "CNY". Privacy and device-data queries
 * go to an optional custom controller. With no controller set, every can/isSupport check returns
 * true, the custom ID and user-agent getters return "", getCustomLocation returns null and the
 * three authorisation getters return 0. The colour getters read from the option-field map using
 * keys from OptionFieldKey, and the two nested interfaces hold only key strings.
 */
package biz.dalrilor.adn.ad.publish;

import biz.dalrilor.adn.ad.publish.loc.ASNPLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * init config information[SDK初始化配置信息]
 */
public final class ASNPInitConfig
{
    public static final String AD_SCOPE_ADN = "CalreTraADN";
    private final String appId, appName, userId;
    private final List<String> currency;
    private final int countryCN;
    private final boolean debugSetting, testAd, useHttps;
    private final IASNPCustomController customController;
    private final ASNPConstants.UiModel uiModel;
    private final Map<String, Object> extConfig;
    private final String optionInfoJson;
    private final Map<String, String> optionFields;
    
    
    
    private boolean isOaidGatherAllowed()
    {
        return customController == null || customController.isCanGatherOAID();
    }
    
    private boolean isPersonalizedAllowed()
    {
        return customController == null || customController.isSupportPersonalized();
    }
    
    public boolean canUpdateLocation()
    {
        return customController == null || customController.isCanUpdateLocation();
    }
    
    public boolean canUseAndroidID()
    {
        return customController == null || customController.isCanUseAndroidID();
    }
    
    public boolean canUseOAIDInfo()
    {
        // Both checks must pass, so a controller that allows OAID gathering but reports no support
        // for personalization gives false. Without a controller, both helpers return true.
        return isOaidGatherAllowed() && isPersonalizedAllowed();
    }
    
    public String getCustomAndroidID()
    {
        // Starts at "" so a missing controller gives an empty string. A controller's value is
        // returned unchanged, with no fallback to "" if it gives null. The GAID, OAID and
        // user-agent getters below follow the same pattern.
        String customAndroidID = "";
        if (customController != null)
        {
            customAndroidID = customController.getAndroidID();
        }
        return customAndroidID;
    }
    
    public String getCustomGAID()
    {
        String customGAID = "";
        if (customController != null)
        {
            customGAID = customController.getGAID();
        }
        return customGAID;
    }
    
    public ASNPLocation getCustomLocation()
    {
        ASNPLocation customLocation = null;
        if (customController != null)
        {
            customLocation = customController.getASNPLocation();
        }
        return customLocation;
    }
    
    public String getCustomOAID()
    {
        String oaid = "";
        if (customController != null)
        {
            oaid = customController.getOAID();
        }
        return oaid;
    }
    
    public String getCustomUA()
    {
        String ua = "";
        if (customController != null)
        {
            ua = customController.getUserAgent();
        }
        return ua;
    }
    
    public boolean isSupportSensor()
    {
        return customController == null || customController.isCanUseSensor();
    }
    
    /**
     * The fields take the Builder's references directly: the currency list and both maps are
     * shared, not copied, so changing them after build also changes this config.
     */
    private ASNPInitConfig(Builder builder)
    {
        appId = builder.appId;
        appName = builder.appName;
        debugSetting = builder.debugSetting;
        useHttps = builder.useHttps;
        userId = builder.userId;
        currency = builder.currency;
        countryCN = builder.countryCN;
        testAd = builder.testAd;
        customController = builder.customController;
        uiModel = builder.uiModel;
        extConfig = builder.extConfig;
        // The Builder's customExtra string is what getOptionInfoJson returns.
        optionInfoJson = builder.customExtra;
        optionFields = builder.optionFields;
    }
    
    public int getCCPAAuthorise()
    {
        // Returns 1 only when a controller exists and its underage tag has code 1, otherwise 0.
        // getCOPPAAuthorise and getGDPRAuthorise run the same test, so all three always return the
        // same value. The tag is dereferenced directly, so a controller must not return a null
        // tag.
        return customController != null && customController.getUnderageTag().getCode() == 1 ? 1 : 0;
    }
    
    public int getCOPPAAuthorise()
    {
        return customController != null && customController.getUnderageTag().getCode() == 1 ? 1 : 0;
    }
    
    public String getDarkColor()
    {
        // Gives "" only when the option-field map is null; with a map that lacks the darkColor
        // key, Map.get returns null instead. getLightColor behaves the same way for lightColor.
        return optionFields != null ? optionFields.get(OptionFieldKey.KEY_COLOR_DARK) : "";
    }
    
    public int getGDPRAuthorise()
    {
        return customController != null && customController.getUnderageTag().getCode() == 1 ? 1 : 0;
    }
    
    public String getLightColor()
    {
        return optionFields != null ? optionFields.get(OptionFieldKey.KEY_COLOR_LIGHT) : "";
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #appId
     */
    public String getAppId()
    {
        return appId;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #appName
     */
    public String getAppName()
    {
        return appName;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #countryCN
     */
    public int getCountryCN()
    {
        return countryCN;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #currency
     */
    public List<String> getCurrency()
    {
        return currency;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #extConfig
     */
    public Map<String, Object> getExtConfig()
    {
        return extConfig;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #testAd
     */
    public boolean getIsTestAd()
    {
        return testAd;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #optionFields
     */
    public Map<String, String> getOptionFields()
    {
        return optionFields;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #optionInfoJson
     */
    public String getOptionInfoJson()
    {
        return optionInfoJson;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #uiModel
     */
    public ASNPConstants.UiModel getUiModel()
    {
        return uiModel;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #userId
     */
    public String getUserId()
    {
        return userId;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #debugSetting
     */
    public boolean isDebugSetting()
    {
        return debugSetting;
    }
    
    /**
     * <p>Getter method</p>
     * <p>getter方法</p>
     *
     * @see #useHttps
     */
    public boolean isUseHttps()
    {
        return useHttps;
    }
    
    /**
     * ASNPInitConfig Builder[ASNPInitConfig建造者]
     */
    public static class Builder
    {
        private final String appId;
        private final List<String> currency;
        private String appName, customExtra, userId;
        /**
         * Used unless setCountryCN is called; build takes whatever value was set last.
         */
        private int countryCN = 1;
        private boolean debugSetting, useHttps, testAd;
        
        private Map<String, String> optionFields;
        private IASNPCustomController customController;
        private Map<String, Object> extConfig;
        
        /**
         * Light mode unless setUiModel changes it; setUiModel(null) stores null as is.
         */
        private ASNPConstants.UiModel uiModel = ASNPConstants.UiModel.UI_MODEL_LIGHT;
        
        /**
         * create new builder and use default base information of {@link ASNPInitConfig}[创建新的建造者并设置初始基础配置]
         */
        public Builder(String appId)
        {
            // Stored without any check, so a null or empty app ID passes through to the config.
            this.appId = appId;
            currency = new ArrayList<>();
            // CNY is always the first entry. addCurrency only appends and does not filter
            // duplicates, so addCurrency("USD", "CNY") gives [CNY, USD, CNY].
            currency.add("CNY");
        }
        
        public Builder addCurrency(String... currency)
        {
            // Only a null array is skipped; null elements are still added, so addCurrency((String)
            // null) appends one null entry.
            if (currency != null)
            {
                this.currency.addAll(Arrays.asList(currency));
            }
            return this;
        }
        
        public ASNPInitConfig build()
        {
            // May be called more than once, but every config built from one Builder holds the same
            // currency list, so a later addCurrency call also shows up in configs built earlier.
            return new ASNPInitConfig(this);
        }
        
        /**
         * @param customController    custom controller[自定义控制器]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setAdCustomController(IASNPCustomController customController)
        {
            this.customController = customController;
            return this;
        }
        
        /**
         * @param appName    app name[app名称]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setAppName(String appName)
        {
            this.appName = appName;
            return this;
        }
        
        /**
         * @param countryCN    Country code[国家CN]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setCountryCN(int countryCN)
        {
            this.countryCN = countryCN;
            return this;
        }
        
        /**
         * @param customExtra    extra[自定义扩展信息]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setCustomExtra(String customExtra)
        {
            this.customExtra = customExtra;
            return this;
        }
        
        /**
         * @param debugSetting    whether to open the debug mode[是否开启调试模式]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setDebugSetting(boolean debugSetting)
        {
            this.debugSetting = debugSetting;
            return this;
        }
        
        /**
         * @param extConfig    The configuration type can be defined by oneself[扩展配置信息(可自定义)]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setExtraConfig(Map<String, Object> extConfig)
        {
            this.extConfig = extConfig;
            return this;
        }
        
        /**
         * @param testAd    whether to open the test ad[是否开启测试广告]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setIsTestAd(boolean testAd)
        {
            this.testAd = testAd;
            return this;
        }
        
        /**
         * @param optionFields    display configuration information[客户端可显示的额外配置信息]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setOptionFields(Map<String, String> optionFields)
        {
            this.optionFields = optionFields;
            return this;
        }
        
        /**
         * @param uiModel    UI mode[ui模式]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setUiModel(ASNPConstants.UiModel uiModel)
        {
            this.uiModel = uiModel;
            return this;
        }
        
        /**
         * @param useHttps    whether to open HTTPS[是否使用https]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setUseHttps(boolean useHttps)
        {
            this.useHttps = useHttps;
            return this;
        }
        
        /**
         * @param userId    user id[终端用户id]
         * @return Builder
         * <p>Chain programming</p>
         * <p>链式调用</p>
         */
        public Builder setUserId(String userId)
        {
            this.userId = userId;
            return this;
        }
    }
    
    /**
     * The Configuration item key[配置项Key]
     */
    public interface ASNPExtraConfig
    {
        String KEY_HANDLE_EXCEPTION = "isCanHandleUncaughtException";
        String KEY_INIT_NETWORK_OFF = "initOffLine";
        String KEY_CUSTOM_USER_AGENT = "customUserAgent";
    }
    
    /**
     * display configuration information key[客户端可显示的额外配置信息Key]
     */
    public interface OptionFieldKey
    {
        /**
         * getDarkColor and getLightColor use these strings as keys into the option-field map.
         */
        String KEY_COLOR_DARK = "darkColor";
        String KEY_COLOR_LIGHT = "lightColor";
    }
}
