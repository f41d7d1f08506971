/*
 * Immutable order value: the constructor captures all six fields once and the getters return them
 * unchanged. SDKBase.pay hands it unaltered to the adapter's doPayImpl.
 */
package com.fennolor.sdk.core.param;

/**
 * One order as the game hands it to pay; ext is the channel's own JSON.
 */
public class OrderParams {
    private final String productId;
    private final String orderNum;
    private final int price;
    private final int serverId;
    private final String roleId;
    /**
     * Kept as raw text and not parsed here. LifecycleTest shows that an ext which is not JSON, or
     * which lacks the fields the adapter reads, makes the payment fail.
     */
    private final String ext;

    public OrderParams(String productId, String orderNum, int price, int serverId, String roleId, String ext) {
        this.productId = productId;
        this.orderNum = orderNum;
        this.price = price;
        this.serverId = serverId;
        this.roleId = roleId;
        this.ext = ext;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getPrice() {
        return price;
    }

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getExt() {
        return ext;
    }
}
