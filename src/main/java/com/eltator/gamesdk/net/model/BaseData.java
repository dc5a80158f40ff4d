/*
 * Gson target for replies where only ret matters. No getter is declared.
 */
package com.eltator.gamesdk.net.model;

/**
 * 只需确认服务器已应答的接口返回
 */
public class BaseData {
    private int ret;
}
