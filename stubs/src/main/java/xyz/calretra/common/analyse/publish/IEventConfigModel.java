// Stand-in for the AMPS/ASNP common library's IEventConfigModel: the remote report config of one
// kind of event (which codes, macro text, upload URL, batch size and batch time).
package xyz.calretra.common.analyse.publish;

import java.util.Set;

public interface IEventConfigModel {
    Set<String> getCodes();

    String getMacros();

    String getUploadURL();

    String getAcceptEncrypt();

    int getCount();

    String getTime();
}
