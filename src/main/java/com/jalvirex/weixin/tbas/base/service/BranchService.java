/*
 * Looks up branch rows by exact branch number and/or part of the branch name, ordered by branch
 * number, and writes one branch row back keyed by its branch id.
 */
package com.jalvirex.weixin.tbas.base.service;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.StringHelper;
import com.jalvirex.weixin.tbas.base.WeixinTBASService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BranchService extends WeixinTBASService {
    private Logger logger = Logger.getLogger(BranchService.class);

    public List queryBranch(String branchno, String keyword){
        StringBuffer sql = new StringBuffer("SELECT * FROM T_WEIXIN_BRANCH T WHERE 1=1 ");
        List param = new ArrayList();
        if(StringHelper.isNotEmpty(branchno)) {
            sql.append(" AND T.BRANCHNO = ? ");
            param.add(branchno);
        }
        if(StringHelper.isNotEmpty(keyword)) {
            sql.append(" AND T.BRANCHNAME LIKE ? ");
            // The keyword is wrapped in % on both sides, so "east" matches any name that contains
            // it.
            param.add("%"+keyword+"%");
        }
        sql.append(" ORDER BY T.BRANCHNO ");
        return weixinJdbcTemplate.query(sql.toString(),param.toArray());
    }

    public void update(DataRow data){
        // Goes through the "web" template and takes the key value from the row's own "branchid"
        // field.
        getJdbcTemplate("web").update("T_WEIXIN_BRANCH",data,"BRANCHID",data.getString("branchid"));
    }
}
