// Stand-in for the AMPS/ASNP common library's IBaseEventReportModel: an analytics event, its code
// and the values of the report macros.
package xyz.calretra.common.analyse.model;

import java.util.Map;

public interface IBaseEventReportModel {
    String getEventCode();

    Map<String, String> getMacrosReplaceMap();
}
