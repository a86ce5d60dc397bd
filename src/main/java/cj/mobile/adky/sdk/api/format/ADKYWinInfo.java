/*
 * Holds the result of a won auction: the second price, its currency and optional extras. The
 * one-argument constructor assumes USD, the two-argument one leaves the extras null.
 * getSecondPrice(toCurrency) normalizes and converts the price, while getSecondPrice() returns the
 * stored value unchanged.
 */
package cj.mobile.adky.sdk.api.format;

import cj.mobile.adky.sdk.api.ADKYAdConst;
import cj.mobile.adky.util.CurrencyConverter;

import java.util.Map;

public class ADKYWinInfo {

    private final double secondPrice;
    private final ADKYAdConst.CURRENCY currency;
    private final Map<String, Object> extraMap;

    public ADKYWinInfo(double secondPrice){
        this(secondPrice, ADKYAdConst.CURRENCY.USD);
    }

    public ADKYWinInfo(double secondPrice, ADKYAdConst.CURRENCY currency){
        this(secondPrice, currency, null);
    }

    public ADKYWinInfo(double secondPrice, ADKYAdConst.CURRENCY currency, Map<String, Object> extraMap){
        this.secondPrice = secondPrice;
        this.currency = currency;
        this.extraMap = extraMap;
    }

    /**
     * A price of zero or below yields 0 with no conversion, e.g. -1.5 returns 0.0. A null currency
     * returns the price unconverted; otherwise CurrencyConverter maps it into toCurrency.
     */
    public double getSecondPrice(ADKYAdConst.CURRENCY toCurrency) {
        double finalPrice = secondPrice;
        if(secondPrice <= 0){
            finalPrice = 0d;
        } else if (currency != null) {
            finalPrice = CurrencyConverter.convert(secondPrice, currency, toCurrency);
        }
        return finalPrice;
    }

    public ADKYAdConst.CURRENCY getCurrency() {
        return currency;
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    /**
     * Raw stored value: negative prices are not clamped here.
     */
    public double getSecondPrice() {
        return secondPrice;
    }
}
