// Stand-in for the AMPS ad SDK's IAMPSInitCallback: the outcome of AMPSSDK.init.
package xyz.calretra.amps.init.inter;

import xyz.calretra.amps.common.AMPSError;

public interface IAMPSInitCallback {
    void successCallback();

    void failCallback(AMPSError error);
}
