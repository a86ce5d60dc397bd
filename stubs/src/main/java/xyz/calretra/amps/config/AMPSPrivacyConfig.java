// Stand-in for the AMPS ad SDK's AMPSPrivacyConfig: what the app lets the ad SDK read (the app
// overrides it). This stand-in reads none of it.
package xyz.calretra.amps.config;

public abstract class AMPSPrivacyConfig {
    public boolean isCanUsePhoneState() {
        return false;
    }
}
