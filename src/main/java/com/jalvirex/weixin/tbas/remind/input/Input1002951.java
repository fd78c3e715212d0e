/*
 * Reads a remind payload of first and remark plus four upper-case keys (OPERATE, AMT, STATUS and
 * DATE), each getter returning the raw string from the inherited getString.
 */
package com.jalvirex.weixin.tbas.remind.input;

import com.jalvirex.weixin.tbas.input.RemindInput;

public class Input1002951 extends RemindInput {

	private static final long serialVersionUID = 1L;

	public static final String first =	"first";

    /**
     * These four keys are upper-case and are matched exactly, unlike first and remark.
     */
    public static final String OPERATE ="OPERATE";

    public static final String AMT =	"AMT";

    public static final String STATUS =	"STATUS";

    public static final String DATE ="DATE";

	public static final String remark = "remark";

	@Override
	public String getFirst() {
		return getString(first);
	}

	public String getOperate() {
		return getString(OPERATE);
	}

	public String getAmt() {
		return getString(AMT);
	}

	public String getStatus() {
		return getString(STATUS);
	}

	public String getDate() {
		return getString(DATE);
	}

	@Override
	public String getRemark() {
		return getString(remark);
	}

}
