/*
 * Mutable holder for one purchase that the game fills and passes to TwAPI.pay. The dialog reads
 * the product name and price from it, and the pay and order reports forward its fields to the
 * channel. Fields that have only a setter are not read anywhere in the code here.
 */
package com.eltator.game.sdk;

public class TWPayParams {
    /**
     * A whole number used in three places: shown with the yuan sign (6 becomes "6元"), passed as-is
     * to BillingChannel.pay, and reported as money.
     */
    private int price;
    /**
     * Read only by the pay report, which sends it as buy_num.
     */
    private int buyNum;
    private String serverId;
    private String serverName;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String vip;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
