// Stand-in for the missing host program (the function server that loads the functions Function<funcNo>):
// an HTTP server on the setting server.port. Each request (GET query or POST form, UTF-8) names funcNo;
// the function of that number in the packages of the setting server.functionPackages gets the other
// parameters, and its ResultVo is answered as JSON: error_no, error_info and each named result set.
package com.jalvirex.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.exception.BusinessException;
import com.jalvirex.base.exception.CommonException;
import com.jalvirex.base.util.StringHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FunctionServer {
    private static final Logger logger = Logger.getLogger(FunctionServer.class);

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Configuration.getInt("server.port", 8080));
        logger.info("listening on port " + server.getAddress().getPort());
    }

    /** Starts the server on the port (0 = any free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", FunctionServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        ResultVo resultVo;
        try {
            Map<String, String[]> params = parse(query == null ? "" : query);
            parse(body).forEach((field, values) -> params.merge(field, values, FunctionServer::concat));
            resultVo = invoke(params);
        } catch (IllegalArgumentException e) {
            resultVo = error(-1, "bad request: " + e.getMessage());
        }
        byte[] answer = toJson(resultVo).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String[]> parse(String form) {
        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        for (String pair : StringHelper.split(form, "&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String field = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.merge(field, new String[] {value}, FunctionServer::concat);
            }
        }
        return params;
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /** Calls the function named by the parameter funcNo with the other parameters; errors become answers. */
    public static ResultVo invoke(Map<String, String[]> params) {
        Map<String, String[]> fields = new LinkedHashMap<String, String[]>(params);
        String[] funcNo = fields.remove("funcNo");
        try {
            BaseFunction function = find(funcNo == null ? "" : funcNo[0]);
            if (function == null) {
                return error(-1, "unknown funcNo: " + (funcNo == null ? "" : funcNo[0]));
            }
            function.setParameters(fields);
            return function.execute();
        } catch (InvokeException e) {
            return error(e.getErrorNo(), e.getMessage());
        } catch (CommonException e) {
            return error(e.getErrorNo(), e.getMessage());
        } catch (BusinessException e) {
            return error(e.getErrorNo(), e.getMessage());
        } catch (Exception e) {
            logger.error("funcNo " + funcNo[0], e);
            return error(-1, "system error: " + e);
        }
    }

    private static BaseFunction find(String funcNo) throws ReflectiveOperationException {
        if (!funcNo.matches("\\d+")) {
            return null;
        }
        for (String pkg : StringHelper.split(Configuration.getString("server.functionPackages"), ",")) {
            try {
                return (BaseFunction) Class.forName(pkg.trim() + ".Function" + funcNo).getDeclaredConstructor()
                        .newInstance();
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        return null;
    }

    private static ResultVo error(int errorNo, String errorMsg) {
        ResultVo resultVo = new ResultVo();
        resultVo.setErrorNo(errorNo);
        resultVo.setErrorMsg(errorMsg);
        return resultVo;
    }

    public static String toJson(ResultVo resultVo) {
        JSONObject answer = new JSONObject(true);
        answer.put("error_no", resultVo.getErrorNo());
        answer.put("error_info", resultVo.getErrorMsg());
        answer.putAll(resultVo.getResults());
        return JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.DisableCircularReferenceDetect);
    }
}
