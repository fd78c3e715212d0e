// Stand-in for the missing framework class com.jalvirex.server.BaseFunction: a function called by the
// host with the request's parameters.
package com.jalvirex.server;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFunction {
    private final Request request = new Request();

    /** The request's fields, as the host received them. */
    public static class Request {
        private final Map<String, String[]> fields = new HashMap<String, String[]>();

        /** The field's (first) value; null when absent. */
        public String getFieldValue(String field) {
            String[] values = fields.get(field);
            return values == null || values.length == 0 ? null : values[0];
        }
    }

    public abstract ResultVo execute() throws Exception;

    /** Hands the function the request's parameters (field -> values). */
    public void setParameters(Map<String, String[]> parameters) {
        request.fields.putAll(parameters);
    }

    public Request getRequest() {
        return request;
    }

    /** The field's value; "" when absent. */
    public String getStrParameter(String field) {
        String value = request.getFieldValue(field);
        return value == null ? "" : value;
    }

    /** 0 when the field is absent or not a number. */
    public int getIntParameter(String field) {
        return getIntParameter(field, 0);
    }

    public int getIntParameter(String field, int defaultValue) {
        try {
            return Integer.parseInt(request.getFieldValue(field).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** Every field with its (first) value. */
    public Map getArrayParameter() {
        Map<String, String> parameters = new HashMap<String, String>();
        for (String field : request.fields.keySet()) {
            parameters.put(field, request.getFieldValue(field));
        }
        return parameters;
    }

    /** All values of the field; null when absent. */
    public String[] getStrArrayParameter(String field) {
        return request.fields.get(field);
    }

    /** This function's error number n: never 0, made of the function's number and n. */
    public int getErrorNo(int n) {
        String digits = getClass().getSimpleName().replaceAll("\\D", "");
        return -(Integer.parseInt(digits.isEmpty() ? "0" : digits) * 100 + n);
    }
}
