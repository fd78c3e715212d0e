// Stand-in for the missing framework class com.jalvirex.server.ResultVo: a function's answer, an error
// number (0 = success), a message and named result sets.
package com.jalvirex.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResultVo {
    /** Name of the result set that setResult(value) fills. */
    public static final String DEFAULT_RESULT = "results";
    private int errorNo;
    private String errorMsg = "";
    private final Map<String, Object> results = new LinkedHashMap<String, Object>();

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /** A row, a list, a page or a message. */
    public void setResult(Object result) {
        setResult(DEFAULT_RESULT, result);
    }

    public void setResult(String name, Object result) {
        results.put(name, result);
    }

    public Map<String, Object> getResults() {
        return results;
    }
}
