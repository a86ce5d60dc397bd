// Stand-in for the AMPS/ASNP common library's RegexUtil: fills a report's macro text, each key of
// the map (a macro as it stands in the text) replaced by its value.
package xyz.calretra.common.v2.tool.str;

import java.util.Map;

public class RegexUtil {
    public static String replaceMacros(String text, Map<String, String> values) {
        if (text == null || values == null) {
            return text;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey() != null && !entry.getKey().isEmpty()) {
                text = text.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return text;
    }
}
