/*
 * Reads the banner refresh interval, which the ad config stores as text, and turns it into an
 * on/off flag or a number of seconds. A null link in the config chain or text that does not parse
 * is caught, giving false or the 120-second fallback.
 */
package cj.mobile.internal;

import java.util.HashMap;
import java.util.Objects;

public abstract class BannerUtil {


    public static HashMap newParamMap(HashMap contentValues) {
        return new HashMap();
    }


    public static boolean isRefreshEnabled(AdConfig adConfig) {
        boolean refreshEnabled = false;
        try {
            BannerBean.SettingBean.BannerBeanX bannerBeanX = adConfig.setting.banner.item;
            Objects.requireNonNull(bannerBeanX);
            int refreshSeconds = Integer.parseInt(bannerBeanX.refreshSeconds);
            Logger.debug("bannerutil  RefreshSeconds = " + refreshSeconds);
            if (refreshSeconds > 0) {
                refreshEnabled = true;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return refreshEnabled;
    }

    public static int getRefreshSeconds(AdConfig adConfig) {
        int refreshSeconds;
        try {
            BannerBean.SettingBean.BannerBeanX bannerBeanX = adConfig.setting.banner.item;
            Objects.requireNonNull(bannerBeanX);
            refreshSeconds = Integer.parseInt(bannerBeanX.refreshSeconds);
        } catch (Exception e) {
            return 120;
        }
        // Zero or negative values also fall back: "0" gives 120, while "30" gives 30.
        return refreshSeconds > 0 ? refreshSeconds : 120;
    }

}
