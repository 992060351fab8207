package com.switfpass.pay.bean;

/**
 * A stand-in for the SwiftPass (Weifutong) SDK's pay request (no registry serves it).
 */
public class RequestMsg {

    private String tokenId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    @Override
    public String toString() {
        return "RequestMsg{tokenId=" + tokenId + ", tradeType=" + tradeType + "}";
    }
}
