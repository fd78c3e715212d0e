package com.jalvirex.weixin.tbas;

import static com.jalvirex.weixin.tbas.J39J43PointsTest.err;
import static com.jalvirex.weixin.tbas.J39J43PointsTest.fan;
import static com.jalvirex.weixin.tbas.J39J43PointsTest.out;
import static com.jalvirex.weixin.tbas.J39J43PointsTest.v;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

import redis.clients.jedis.Jedis;

/** J44-J47: activity information, draws, sharing, prize configuration. */
public class J44J47ActivityTest extends FunctionTestBase {

    @BeforeClass
    public static void activities() {
        try (Jedis jedis = new Jedis(Configuration.getString("redis.host"), Configuration.getInt("redis.port", 6379))) {
            for (String pattern : new String[] {"*@mkt_*", "*@47*", "*@o_mkt*"}) {
                jedis.keys(pattern).forEach(jedis::del);
            }
        }
        for (int i = 44; i <= 47; i++) {
            update("INSERT INTO T_WEIXIN_CUSTOMER (ID,OPENID,PUBLIC_WEIXIN_PK,ZJ_ACCOUNT,NICKNAME) VALUES"
                    + " (?,?,'gh_mkt','A','n')", 47000 + i, "o_mkt" + i);
        }
        // id, mark, max draws, prize type (0 red packet), budget, integral way (0 mall points), points, value, rate
        activity(4701, "mkt_hb", 1, "0", 100, "1", 0, 5, 100);
        activity(4702, "mkt_card", 1, "1", 0, "0", 100, 0, 100);
        activity(4703, "mkt_future", 1, "1", 0, "1", 0, 0, 100);
        activity(4704, "mkt_mall", 1, "1", 0, "0", 100, 5, 0);
        activity(4705, "mkt_dear", 5, "1", 0, "1", 5000, 0, 100);
        activity(4706, "mkt_budget", 5, "0", 5, "1", 0, 5, 100);
        update("UPDATE T_WEIXIN_MARKETING_ACTIVITY SET BEGIN_TIME='2098-01-01 00:00:00' WHERE ID=4703");
    }

    private static void activity(int id, String mark, int maxNum, String prizeType, int money, String integralWay,
            int points, int winValue, int winRate) {
        update("INSERT INTO T_WEIXIN_MARKETING_ACTIVITY (ID,IS_ACTIVE,BEGIN_TIME,END_TIME,ACTIVITY_MARK,IS_OBJECT,MAX_NUM,"
                + "PARTICI_WAY,PRIZE_TYPE,HB_BUSINESSKEY,IS_NEED_PHONE,MONEY_WAY,MONEY_NUM,INTEGRAL_WAY,INTEGRAL_NUM)"
                + " VALUES (?,1,'2020-01-01 00:00:00','2099-01-01 00:00:00',?,'3',?,'0',?,'k','1','0',?,?,?)", id, mark, maxNum,
                prizeType, money, integralWay, points);
        update("INSERT INTO T_WEIXIN_MARKING_ACTI_AWARD (ID,NAME,WIN_VALUE,TOTLE_WIN_NUM,WIN_RATE,ACTIVITY_ID,"
                + "LIMIT_WIN_NUM,WIN_FREQ) VALUES (?,?,?,10,?,?,10,'')", id + 10, "a" + id, winValue, winRate, id);
    }

    private static String drawLog(int activityId) {
        return v("SELECT GROUP_CONCAT(AWARD_ID,'|',PROCESS_STATUS) V FROM T_WEIXIN_MARKETING_ACTI_USER WHERE"
                + " ACTIVITY_ID=" + activityId);
    }

    @Test
    public void activityInformationAndWinners() {
        assertEquals("1|1|1", out(fan(1105015, "o_mkt44", "activity_mark", "mkt_card"), "results", "is_status",
                "is_user_num", "is_binding"));
        assertEquals(-110501504, err(1105015, "o_mkt44", "activity_mark", "mkt_none"));
        assertEquals(-99, err(1105015, "o_mkt44"));
        assertEquals("1", out(ok(1105016, "mobile", "138", "activity_mark", "mkt_card"), "results", "is_user_num"));
        assertEquals("0", out(ok(1105017, "activity_mark", "mkt_future"), "results", "is_status"));
        assertEquals(-1, call(1105017, "activity_mark", "mkt_none").getErrorNo());
        assertEquals("1000", out(ok(1105028, "activity_mark", "mkt_card", "user_id", "mu_mkt28"), "results",
                "enable_integral"));
        assertEquals(-99, call(1105028, "activity_mark", "mkt_card").getErrorNo());

        update("INSERT INTO T_WEIXIN_MARKETING_ACTI_USER (ID,CUSTOM_ID,AWARD_ID,CREATE_TIME,ACTIVITY_ID) VALUES"
                + " (47901,'47044','4712',DATE_FORMAT(NOW(),'%Y-%m-%d %H:%i:%s'),4702)");
        DBPage page = result(fan(1105021, "o_mkt44", "activity_mark", "mkt_card", "page", "1", "pageSize", "5"),
                "results");
        assertEquals("47044", page.getData().get(0).getString("custom_id"));
        List<DataRow> mine = result(fan(1105027, "o_mkt44", "activity_mark", "mkt_card", "type", "1"), "results");
        assertEquals("a4702", mine.get(0).getString("name"));
        assertEquals(-110502704, err(1105027, "o_mkt45", "activity_mark", "mkt_card"));
    }

    @Test
    public void drawsAreCountedPerActivityAndLocksAreReleased() {
        assertEquals("5.00|0", out(fan(1105018, "o_mkt45", "activity_mark", "mkt_hb"), "results", "win_value",
                "is_user_num"));
        assertEquals("4711|1", drawLog(4701));
        assertEquals(-110501806, err(1105018, "o_mkt45", "activity_mark", "mkt_hb"));
        assertEquals(-110501801, err(1105018, "o_mkt45", "activity_mark", "mkt_future"));
        assertEquals(0, err(1105018, "o_mkt45", "activity_mark", "mkt_budget"));
        assertEquals(-110501803, err(1105018, "o_mkt46", "activity_mark", "mkt_budget"));

        assertEquals(0, err(1105022, "o_mkt46", "activity_mark", "mkt_hb"));
        assertEquals(0, err(1105022, "o_mkt46", "activity_mark", "mkt_card"));
        assertEquals(-110502206, err(1105022, "o_mkt46", "activity_mark", "mkt_card"));

        assertEquals("a4702", out(fan(1105020, "o_mkt47", "activity_mark", "mkt_card"), "results", "name"));
        assertEquals("9", v("SELECT TOTLE_WIN_NUM V FROM T_WEIXIN_MARKING_ACTI_AWARD WHERE ID=4712"));
        assertEquals(-110502003, err(1105020, "o_mkt47", "activity_mark", "mkt_card"));

        // points-mall draws: a win costs the points, a loss uses up the draw, a failed deduction drops the win
        assertEquals("900", out(fan(1105029, "o_mkt45", "activity_mark", "mkt_card", "user_id", "mu_mkt1"),
                "results", "enable_integral"));
        assertEquals("0", out(fan(1105029, "o_mkt45", "activity_mark", "mkt_mall", "user_id", "mu_mkt1"),
                "results", "award_status"));
        assertEquals(-110502906, err(1105029, "o_mkt45", "activity_mark", "mkt_mall", "user_id", "mu_mkt1"));
        assertEquals(-110502911, err(1105029, "o_mkt45", "activity_mark", "mkt_dear", "user_id", "mu_mkt2"));
        assertEquals(null, drawLog(4705));
    }

    @Test
    public void sharesAreCountedPerActivityAndRewarded() {
        for (String[] share : new String[][] {{"o_mkt_a", "mkt_hb"}, {"o_mkt_a", "mkt_hb"}, {"o_mkt_b", "mkt_hb"},
                {"o_mkt_a", "mkt_card"}}) {
            assertEquals(0, err(1105019, share[0], "activity_mark", share[1], "sopenid", "o_mkt_s"));
        }
        assertEquals(-99, err(1105019, "o_mkt_a", "activity_mark", "mkt_hb"));
        assertEquals("2|2", out(call(1105026, "openid", "o_mkt_s", "activity_mark", "mkt_hb"), "results",
                "share_user_num", "open_user_num"));
        assertEquals(-1, call(1105026, "openid", "o_mkt_s", "activity_mark", "mkt_none").getErrorNo());

        String id = v("SELECT ID V FROM T_WEIXIN_ACTIVITY_SHARE WHERE OPENID='o_mkt_b'");
        assertEquals(-1, call(906902, "id", id).getErrorNo());
        update("UPDATE T_WEIXIN_ACTIVITY_SHARE SET OPEN_STATE='1', REDBAGSTATE=0 WHERE ID=?", id);
        ok(906902, "id", id);
        assertEquals("1", v("SELECT REDBAGSTATE V FROM T_WEIXIN_ACTIVITY_SHARE WHERE ID=" + id));
        assertEquals("红包已经发送，不能重复补发", call(906902, "id", id).getErrorMsg());
    }

    @Test
    public void prizesAreAddedAndEdited() {
        ok(906900, "activity_id", "4799", "name", "pen", "totle_win_num", "3", "win_rate", "10");
        String id = v("SELECT ID V FROM T_WEIXIN_MARKING_ACTI_AWARD WHERE ACTIVITY_ID=4799");
        String row = "SELECT CONCAT(NAME,'|',TOTLE_WIN_NUM,'|',ORDERLINE) V FROM T_WEIXIN_MARKING_ACTI_AWARD WHERE ID=";
        assertEquals("pen|3|" + id, v(row + id));
        ok(906901, "id", id, "activity_id", "4799", "name", "pen2", "totle_win_num", "5", "orderline", "2");
        assertEquals("pen2|5|2", v(row + id));
        assertEquals(-1, call(906901, "id", "0", "activity_id", "4799", "name", "x").getErrorNo());
        assertEquals(-1, call(906900, "activity_id", "4799").getErrorNo());
    }
}
