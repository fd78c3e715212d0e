package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic table access, so callers can insert, update and query without their own service class.
 */
public class ExeByBusService extends WeixinTBASService {
	/**
	 * @describe：向表插数据标准接口
	 * @param data 数据对象
	 * @param tableName 表名
	 * @param seqColumn 自增长主键字段名
	 * @return
	 */
	public int insertData(DataRow data, String tableName, String seqColumn){
		// A sequence id is generated only when seqColumn is given. Otherwise the caller must
		// supply any key in data.
		if(StringHelper.isNotEmpty(seqColumn)){
			String id = this.getSeqValue(tableName);
			data.set(seqColumn, id);
		}
		int num = this.weixinJdbcTemplate.insert(tableName, data);
		return num;
	}
	
	/**
	 * @describe：向表更新数据标准接口
	 * @param data 数据对象
	 * @param tableName 表名
	 * @param identify 限定id名
	 * @param identifyValue 限定id的值
	 * @return
	 */
	public int updateData(String tableName, String identify, Object identifyValue, DataRow data){
		int num = this.weixinJdbcTemplate.update(tableName, data, identify, identifyValue);
		return num;
	}
	

	/**
	 * @describe：查询数据标准接口,返回List
	 * @param sql 待执行sql
	 * @param args 变量
	 * @return
	 */
	public List<DataRow> queryDataList(String sql, Object[] args){
		List<DataRow> list = new ArrayList<DataRow>();
		// A null or empty args array selects the no-parameter overload. The same rule applies in
		// every query and update method below.
		if (args != null && args.length > 0) {
			list = this.weixinJdbcTemplate.query(sql, args);
		}else{
			list = this.weixinJdbcTemplate.query(sql);
		}
		return list;
	}
	
	/**
	 * @describe：查询数据标准接口,返回DBPage，分页查询
	 * @param sql 待执行sql
	 * @param obj 变量
	 * @param curPage 当前页
	 * @param numPerPage 每页显示记录数
	 * @return
	 */
	public DBPage queryDataPage(String sql, Object[] obj, int curPage, int numPerPage){
		// Stays null only if the template returns null.
		DBPage page = null;
		if (obj != null && obj.length > 0) {
			page = this.weixinJdbcTemplate.queryPage(sql, obj, curPage, numPerPage);
		}else{
			page = this.weixinJdbcTemplate.queryPage(sql, curPage, numPerPage);
		}
		return page;
	}
	
	/**
	 * @describe：查询标准接口,返回String
	 * @param sql
	 * @param obj
	 * @return
	 */
	public String queryDataStr(String sql, Object[] obj){
		String str = "";
		if (obj != null && obj.length > 0) {
			str = this.weixinJdbcTemplate.queryString(sql, obj);
		}else{
			str = this.weixinJdbcTemplate.queryString(sql);
		}
		return str;
	}
	
	/**
	 * @describe：查询标准接口,返回数值型
	 * @param sql
	 * @param obj
	 * @return
	 */
	public int queryDataInt(String sql, Object[] obj){
		int num = 0;
		if (obj != null && obj.length > 0) {
			num = this.weixinJdbcTemplate.queryInt(sql, obj);
		}else{
			num = this.weixinJdbcTemplate.queryInt(sql);
		}
		return num;
	}
	
	/**
	 * 向表更新数据标准接口
	 * @param tableName
	 * @param data
	 * @param identifys
	 * @param identifyValues
	 * @return
	 */
	public int updateDataInt(String tableName, DataRow data, String[] identifys, Object[] identifyValues){
		// identifys and identifyValues are passed through as parallel arrays, so entry i of one
		// pairs with entry i of the other.
		return this.weixinJdbcTemplate.update(tableName, data, identifys, identifyValues);
	}
	
	/**
	 * @describe：更新表数据接口,返回数值型
	 * @param sql
	 * @param obj
	 * @return
	 */
	public int updateDataInt(String sql, Object[] obj){
		int num = 0;
		if (obj != null && obj.length > 0) {
			num = this.weixinJdbcTemplate.update(sql, obj);
		}else{
			num = this.weixinJdbcTemplate.update(sql);
		}
		return num;
	}
	
	/**
	 * @describe：向表插数据标准接口,返回插入信息，包括插入成功后自增id的值
	 * @param data
	 * @param tableName
	 * @param seqColumn
	 * @return
	 */
	public DataRow insertDataInfo(DataRow data, String tableName, String seqColumn){
		// "seqValue" is present only when seqColumn was non-empty. "num" is always set to the
		// insert count.
		DataRow dataInfo = new DataRow();
		if(StringHelper.isNotEmpty(seqColumn)){
			String id = this.getSeqValue(tableName);
			data.set(seqColumn, id);
			dataInfo.set("seqValue", id);
		}
		int num = this.weixinJdbcTemplate.insert(tableName, data);
		dataInfo.set("num", num);
		return dataInfo;
	}
}
