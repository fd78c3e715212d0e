/*
 * Runs a caller-supplied SQL statement through MyBatisTemplate against the database named by
 * dbConfigId. It then copies the error code and message into the ResultVo, plus the rows or page
 * for successful queries. Parameter names come from arg0 to arg(paramSize-1), and their values
 * come from the request's full parameter map.
 */
package com.jalvirex.weixin.tbas.base.function;

import com.jalvirex.base.exception.BusinessException;
import com.jalvirex.base.exception.CommonException;
import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.mybatis.DBResult;
import com.jalvirex.base.mybatis.MyBatisTemplate;
import com.jalvirex.base.mybatis.model.SqlInfo;
import com.jalvirex.base.service.SequenceGenerator;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.BaseFunction;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.base.jdbc.ErrorNumEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务执行
 *
 */
public class Function1002869 extends BaseFunction {

    public ResultVo execute(){
        String sql = getStrParameter("sql");
        String sqlType = getStrParameter("sqlType");
        int paramSize = getIntParameter("paramSize");
        String dbConfigId = getStrParameter("dbConfigId");
        String resultType = getStrParameter("resultType");
        String tableName = getStrParameter("tableName");//插入表名
        String sequence = "";
        // An empty statement fails with code 1 before any database work.
        if(StringHelper.isEmpty(sql)) {
            throw new CommonException(1,"sql语句不能为空");
        }
        
        // Only INSERTs with a table name draw a sequence, and every @sequence in the text is
        // replaced by that same value; other statements keep sequence as the unused empty string.
        if( sqlType.equalsIgnoreCase("INSERT") && StringHelper.isNotEmpty(tableName) ){
        	sequence = SequenceGenerator.getInstance().getNextSequence(tableName);
        	sql = sql.replace("@sequence", sequence);
        }

        List<String> paramNameList = new ArrayList<String>();
        // With paramSize 2 the names are read from arg0 and arg1, in that order; with 0 the list
        // is empty.
        for(int i=0;i<paramSize;i++){
            String paramName = getStrParameter("arg"+i);
            paramNameList.add(paramName);
        }
        SqlInfo sqlInfo = new SqlInfo();
        sqlInfo.setSql(sql);
        sqlInfo.setSqlType(sqlType);
        sqlInfo.setParamNameList(paramNameList);

        MyBatisTemplate template = new MyBatisTemplate(dbConfigId);
        DBResult dbResult = template.getResult(sqlInfo,this.getArrayParameter(), resultType);

        ResultVo resultVo = new ResultVo();

        if(dbResult != null){
            int errorNo = dbResult.getErrorNo();

            resultVo.setErrorNo(errorNo);
            String errorInfo = dbResult.getErrorInfo();
            resultVo.setErrorMsg(errorInfo);

            // Result data is set only on error number 0; a failed call still returns its number
            // and text.
            if( errorNo == 0 ){
                String dbResultType = dbResult.getSqlType();
                //查询
                if( "SELECT_PAGE".equals(dbResultType) ){
                    //分页数据
                    DBPage dbPage = dbResult.getPageData();
                    if( dbPage != null ){
                        resultVo.setResult(dbPage);
                    }
                } else if("SELECT_LIST".equals(dbResultType) ||
                        "SELECT_MAP".equals(dbResultType)){
                    List dataList = dbResult.getResults();
                    // A null or empty list, or one that is not an ArrayList, leaves the result
                    // unset; other SQL types, such as updates, never set it.
                    if( dataList != null && dataList.size() > 0 ){
                        //结果集属性
                        if(dataList instanceof ArrayList){
                            resultVo.setResult(dataList);
                        }
                    }
                }
            }
        }else{
            // A null DBResult becomes a system-error BusinessException rather than an empty
            // response.
            throw new BusinessException(ErrorNumEnum.ERROR_NO_SYS.getErrNo());
        }
        return resultVo;
    }
}
