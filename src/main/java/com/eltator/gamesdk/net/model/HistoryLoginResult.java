/*
 * Gson target that reads a JSON array under the data key into LoginInfo entries.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class HistoryLoginResult {
    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
