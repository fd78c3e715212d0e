/*
 * Adds users to groups in bulk. "id" and "group_id" are comma-separated lists paired by position.
 * Each pair that queryGroupUser does not find is added through CustomrManageService. Counts of
 * added, failed and already-present pairs are built into the reply text, and the reply always
 * carries error number 0.
 */
package com.jalvirex.weixin.tbas.plat.function;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.plat.service.CustomrManageService;

import org.apache.log4j.Logger;

public class Function903976 extends WeixinTBASFunction
{
    private Logger logger = Logger.getLogger(Function903976.class);
    @Override
    public boolean isValidate()
    {
        return false;
    }

    @Override
    public ResultVo doWeixinExecute() throws InvokeException, Exception
    {
        ResultVo result = new ResultVo();

        CustomrManageService service = null;
        
        try
        {
            String id = this.getStrParameter("id");
            String group = this.getStrParameter("group_id");
            logger.info("id"+id);
            logger.info("group"+group);
            // Ids and groups are matched index by index, so groups needs at least as many entries
            // as ids. A shorter groups list raises ArrayIndexOutOfBoundsException in the loop,
            // which is caught below.
            String[] ids = id.split(",");
            String[] groups = group.split(",");
            if (ids != null)
            {
                int success = 0;
                int fail = 0;
                int there = 0;

                StringBuffer info = new StringBuffer();

                service = new CustomrManageService();

                String groups_id = groups[0];
                // Only the first group entry is compared with "0". When it is "0", nothing is
                // added and the root-node message is returned with error number 0.
                if (!"0".equals(groups_id))
                {
                    int n = ids.length;
                    for (int i = 0; i < n; i++)
                    {
                        String tid = ids[i];
                        String tgroup = groups[i];
                        // A null row means the pair is absent and is added. Any non-null row
                        // counts as already present and is skipped without a write.
                        DataRow temp = service.queryGroupUser(tid, tgroup);
                        if(temp == null){
                            boolean flag = service.addGroupUser(tid, tgroup);
                            if(flag){
                                success ++;
                            }else{
                                fail ++;
                            }
                        }else{
                            there ++;
                        }
                    }
                    // Each part is appended only when its count is above zero. For example, 3 ids
                    // with 2 added and 1 present give the success part followed by the
                    // already-present part. All-zero counts give an empty message.
                    if(success > 0){
                        info.append("添加成功[" + success + "]人！ ");
                    }
                    if(fail > 0){
                        info.append(" 添加失败[" + fail + "]人！");
                    }
                    if(there > 0){
                        info.append(" [" + there + "]人已存在！ ");
                    }
                    result.setErrorNo(0);
                    result.setErrorMsg(info.toString());
                }else{
                    result.setErrorNo(0);
                    result.setErrorMsg( "公众号根节点无法添加！");
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            throw new InvokeException(getErrorNo(1), "添加失败！");
        }
        catch (Exception ex)
        {

            throw ex;
        }

        return result;
    }
}
