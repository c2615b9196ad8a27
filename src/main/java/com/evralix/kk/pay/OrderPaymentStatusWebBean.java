/*
 * Carries the out_trade_no and orderInfo strings that placeVIPOrderWeb reads from a result-3 reply
 * to the caller's onPayRequired; the fields are public and also reachable through getters and
 * setters.
 */
package com.evralix.kk.pay;

public class OrderPaymentStatusWebBean {
    public String mOrderInfo;
    public String mOutTradeNo;

    public OrderPaymentStatusWebBean(String outTradeNo, String orderInfo) {
        mOutTradeNo = outTradeNo;
        mOrderInfo = orderInfo;
    }

    public String getmOrderInfo() {
        return mOrderInfo;
    }

    public void setmOrderInfo(String mOrderInfo) {
        this.mOrderInfo = mOrderInfo;
    }

    public String getmOutTradeNo() {
        return mOutTradeNo;
    }

    public void setmOutTradeNo(String mOutTradeNo) {
        this.mOutTradeNo = mOutTradeNo;
    }
}
