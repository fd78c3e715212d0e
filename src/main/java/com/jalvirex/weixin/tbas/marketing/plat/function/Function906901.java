/*
 * Edits an existing prize of a marketing activity. It reads the prize id plus the same eleven
 * string values used when adding one, and requires only activity_id and name. All values go
 * unchanged to updateActivityAward on the QActivityAwardService bean. A return of exactly 1 is
 * reported as success with error number 0; anything else becomes -1.
 */
package com.jalvirex.weixin.tbas.marketing.plat.function;

import com.jalvirex.base.util.StringHelper;
import com.jalvirex.server.InvokeException;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.base.WeixinTBASFunction;
import com.jalvirex.weixin.tbas.marketing.plat.service.ActivityAwardService;

import org.apache.log4j.Logger;

/**
 * 编辑奖品信息
 *
 */
public class Function906901 extends WeixinTBASFunction {
    private Logger logger  = Logger.getLogger(Function906901.class);
    public  boolean isValidate() {
        return false;
    }

    public ResultVo doWeixinExecute() throws InvokeException, Exception {

        // The prize id is not checked here and reaches the service as received.
        String id = getStrParameter("id");// 奖品id
        String activity_id = getStrParameter("activity_id");// 活动id
        String name = getStrParameter("name");// 奖品名
        String totle_win_num = getStrParameter("totle_win_num");// 奖品数量
        String win_rate = getStrParameter("win_rate");// 中奖概率
        String description = getStrParameter("description");// 描述
        String win_value = getStrParameter("win_value");// 奖品价值
        String award_desc = getStrParameter("award_desc");// 颁奖说明
        String limit_win_num = getStrParameter("limit_win_num");// 单人中奖上限
        String orderline = getStrParameter("orderline");// 排序
        String win_freq = getStrParameter("win_freq");// 中奖频率
        String pic_url = getStrParameter("pic_url");// 奖品图片

        // Activity id is checked first, so if both it and the name are blank the reply is about
        // the activity id.
        if (StringHelper.isBlank(activity_id)) {
            resultVo.setErrorNo(-1);
            resultVo.setErrorMsg("活动id不能为空");
            return resultVo;
        }
        if (StringHelper.isBlank(name)) {
            resultVo.setErrorNo(-1);
            resultVo.setErrorMsg("奖品名不能为空");
            return resultVo;
        }
        ActivityAwardService service = (ActivityAwardService) getWeixinService("QActivityAwardService");

        int result = service.updateActivityAward(id, activity_id, name, totle_win_num, win_rate, description, win_value,
                award_desc, limit_win_num, orderline, win_freq, pic_url);

        // Only exactly 1 counts as modified; 0 or a larger number both produce the failure reply.
        if (result == 1) {
            resultVo.setErrorNo(0);
            resultVo.setErrorMsg("修改成功");
        } else {
            resultVo.setErrorNo(-1);
            resultVo.setErrorMsg("修改失败");
        }

        return resultVo;
    }
}
