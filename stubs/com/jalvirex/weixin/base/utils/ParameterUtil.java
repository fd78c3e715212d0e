// Stand-in for the missing framework class com.jalvirex.weixin.base.utils.ParameterUtil.
package com.jalvirex.weixin.base.utils;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;

public class ParameterUtil {

    /** Stops the function with errorNo and msg when the value is null or empty. */
    public static void validateEmptyOrNull(String value, int errorNo, String msg) {
        if (StringHelper.isEmpty(value)) {
            throw new InvokeException(errorNo, msg);
        }
    }
}
