/*
 * Checks the host end to end. A SQL function answers through invoke, and an HTTP server on a free
 * port dispatches by the funcNo query parameter and answers JSON. An error raised inside a
 * function reaches the caller with its number and message.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.FunctionServer;
import com.jalvirex.server.ResultVo;
import com.sun.net.httpserver.HttpServer;

/** The host: dispatch by funcNo over HTTP, and its error answers. */
public class FunctionServerTest extends FunctionTestBase {

    @Test
    public void sqlFunctionAnswersItsRowFromMariaDB() {
        List<DataRow> rows = result(ok(1002876, "sql", "SELECT 1 AS X"), "results");
        assertEquals("1", rows.get(0).getString("x"));
    }

    @Test
    public void httpRequestIsDispatchedByFuncNoAndAnsweredAsJson() throws Exception {
        // Port 0 lets the system pick a free port, read back from the server address; stopping in
        // finally frees it even when an assertion fails.
        HttpServer server = FunctionServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/?funcNo=";
            JSONObject answer = get(base + "1002876&sql=SELECT%201%20AS%20X");
            assertEquals(0, answer.getIntValue("error_no"));
            assertEquals(1, answer.getJSONArray("results").getJSONObject(0).getIntValue("x"));
            // An unknown funcNo answers a non-zero error_no.
            assertNotEquals(0, get(base + "999999").getIntValue("error_no"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void invokeExceptionReachesTheCallerWithItsNumberAndMessage() {
        ResultVo resultVo = call(903800, "menu_name", "news");
        assertEquals(-90380001, resultVo.getErrorNo());
        assertEquals("请选择公众账号节点添加", resultVo.getErrorMsg());
    }

    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The body is read whole and decoded as UTF-8 before it is parsed.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
