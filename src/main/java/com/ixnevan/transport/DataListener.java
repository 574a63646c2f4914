/*
 * Callback that receives the command code, type byte and JSON array that the push handlers
 * forward.
 */
package com.ixnevan.transport;

import org.json.JSONArray;

public interface DataListener {
    void onData(byte[] code, int type, JSONArray array);
}
