/*
 * A plain bean for the products-config answer: a list of entries, each carrying its configuration
 * as unparsed text that the caller must parse itself; Data stays null until setData runs.
 */
package com.tencent.iot.explorer.link.kitlink.response;

import java.util.List;

/** The products-config answer: {"Data": [{"ProductId", "Config"}]}, Config being JSON text. */
public class ProductsConfigResponse {
    private List<ProductConfig> Data;

    public List<ProductConfig> getData() {
        return Data;
    }

    public void setData(List<ProductConfig> data) {
        Data = data;
    }

    public static class ProductConfig {
        private String Config;

        public String getConfig() {
            return Config;
        }

        public void setConfig(String config) {
            Config = config;
        }
    }
}
