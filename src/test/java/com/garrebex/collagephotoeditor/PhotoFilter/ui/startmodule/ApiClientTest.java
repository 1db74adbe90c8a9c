/*
 * Checks the failure callback of ApiClient.request: an unknown path on a local server started from
 * the store JSON reports its HTTP status, and a stopped server reports -1. failure[0] is read
 * right after each call, so the callback has already run by the time request returns.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;

import store.StoreServer;

public class ApiClientTest {
    /**
     * A one-element array lets the anonymous callback write a result the test can read; 0 means
     * success.
     */
    private final int[] failure = new int[1];

    private final ApiClient.Callback callback = new ApiClient.Callback() {
        @Override
        public void onSuccess(int code, String response) {
            failure[0] = 0;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure[0] = code;
        }
    };

    @Test
    public void otherStatusOrNoServerReportsFailure() throws Exception {
        HttpServer server = StoreServer.start(new File("../stubs/store/ethink_store.json"));
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ApiClient.request("", "missing.php", false, callback);
        assertEquals(404, failure[0]);
        // Once the server stops, its port refuses connections, which drives the -1 case.
        server.stop(0);
        ApiClient.request("", "ethink_store.php", false, callback);
        assertEquals(-1, failure[0]);
    }
}
