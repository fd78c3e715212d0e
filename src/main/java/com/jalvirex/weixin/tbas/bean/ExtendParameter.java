/*
 * Adds nothing to DataRow; it only gives the row type its own name.
 */
package com.jalvirex.weixin.tbas.bean;

import com.jalvirex.base.jdbc.DataRow;

public class ExtendParameter extends DataRow{
	private static final long serialVersionUID = -4076778724267063316L;
}
