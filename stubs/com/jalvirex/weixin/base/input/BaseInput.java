// Stand-in for the missing framework class com.jalvirex.weixin.base.input.BaseInput: a function's input
// parameters as a row.
package com.jalvirex.weixin.base.input;

import com.jalvirex.base.jdbc.DataRow;

public class BaseInput extends DataRow {
    private static final long serialVersionUID = 1L;
}
