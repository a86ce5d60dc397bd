/*
 * Holds the fields of an outgoing bid request, each mapped by a JsonParseNode annotation to a JSON
 * key such as id, item or country_CN. Other code fills it through the setters, and no getters are
 * declared here.
 */
package biz.dalrilor.adn;

import java.util.List;

import xyz.calretra.common.v2.model.annotation.JsonParseNode;

public final class BidRequest extends BaseModel {

    @JsonParseNode(key = "id")
    private String id;
    @JsonParseNode(key = "at")
    private int at;
    @JsonParseNode(key = "tmax")
    private int tmax;
    @JsonParseNode(key = "test")
    private int test;
    @JsonParseNode(key = "context")
    private RequestContext context;
    @JsonParseNode(key = "cur")
    private List<String> cur;
    @JsonParseNode(key = "item")
    private List<Impression> items;

    /**
     * 运行在中国
     */
    @JsonParseNode(key = "country_CN")
    private int countryCN;

    public void setAt(int at) {
        this.at = at;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCur(List<String> cur) {
        this.cur = cur;
    }

    public void setTmax(int tmax) {
        this.tmax = tmax;
    }

    public void setItems(List<Impression> items) {
        this.items = items;
    }

    /**
     * countryCN is stored as an int rather than a boolean, under the key country_CN.
     */
    public void setCountryCN(int countryCN) {
        this.countryCN = countryCN;
    }

    public void setTest(int test) {
        this.test = test;
    }
}
