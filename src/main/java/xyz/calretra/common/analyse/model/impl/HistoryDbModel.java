/*
 * Holds one buffered event report as a database row. Each field maps to a column through its
 * DataBaseNode annotation, and the column names are exposed as constants.
 */
package xyz.calretra.common.analyse.model.impl;

import xyz.calretra.common.v2.model.annotation.DataBaseNode;
import xyz.calretra.common.v2.persistent.db.IBaseDatabaseModel;

public class HistoryDbModel extends IBaseDatabaseModel {

    public static final String COLUMN_ACCEPT_ENCRYPT = "acceptEncrypt";
    public static final String COLUMN_API_KEY = "apiKey";
    public static final String COLUMN_MACROS = "macros";
    public static final String COLUMN_STORE_TIME = "storeTime";
    public static final String COLUMN_REPORT_URL = "reportUrl";

    /** 是否加密内容 */
    @DataBaseNode(column = COLUMN_ACCEPT_ENCRYPT)
    private String encrypt;
    @DataBaseNode(column = COLUMN_REPORT_URL)
    private String url = "";
    @DataBaseNode(column = COLUMN_MACROS)
    private String macros = "";
    /** 记录存储时间 */
    @DataBaseNode(column = COLUMN_STORE_TIME, encode = false)
    private String storeTime = "";
    @DataBaseNode(column = COLUMN_API_KEY)
    private String apiKey = "";

    public String getApiKey() {
        return apiKey;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getMacros() {
        return macros;
    }

    public String getUrl() {
        return url;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * encrypt has no empty default like the other fields, so it stays null until this is called.
     */
    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setMacros(String macros) {
        this.macros = macros;
    }

    /**
     * The long is kept as decimal text, so 1500 becomes "1500".
     */
    public void setStoreTime(long storeTime) {
        this.storeTime = storeTime + "";
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
