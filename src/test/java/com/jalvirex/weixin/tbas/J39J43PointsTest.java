package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.ResultVo;

/** J39-J43: sign-in and points, risk questionnaire, promoters, meeting sign-in, prizes. */
public class J39J43PointsTest extends FunctionTestBase {

    @BeforeClass
    public static void fans() {
        for (int i : new int[] {1, 2, 3, 11, 12, 21, 22, 31, 32, 41}) {
            update("INSERT INTO T_WEIXIN_CUSTOMER (ID,OPENID,PUBLIC_WEIXIN_PK,ZJ_ACCOUNT,NICKNAME,USER_NAME) VALUES"
                    + " (?,?,'gh_mkt',?,?,?)", 39000 + i, "o_mkt" + i, i % 10 == 1 || i == 3 ? "A_mkt" + i : null,
                    "n" + i, i < 12 && i % 10 == 1 ? "张" + i : null);
        }
    }

    static ResultVo fan(int funcNo, String openid, String... more) {
        return call(funcNo, concat(new String[] {"weixinpk", "gh_mkt", "openid", openid}, more));
    }

    static int err(int funcNo, String openid, String... more) {
        return fan(funcNo, openid, more).getErrorNo();
    }

    /** The named result's fields, joined with "|". */
    static String out(ResultVo resultVo, String name, String... keys) {
        DataRow row = result(resultVo, name);
        return String.join("|", java.util.Arrays.stream(keys).map(row::getString).toArray(String[]::new));
    }

    static String v(String sql) {
        return rows(sql).get(0).getString("v");
    }

    @Test
    public void signInOncePerDayWithPointsByStreak() {
        assertEquals("1|10", out(fan(1105001, "o_mkt1"), "dataOut", "seriesday", "integral"));
        assertEquals(-110500102, err(1105001, "o_mkt1"));
        assertEquals("10|39001", v("SELECT CONCAT(NOW_INTEGRAL,'|',CUSTOMER_ID) V FROM T_WEIXIN_INTEGRAL_USER"
                + " WHERE ZJ_ACCOUNT='A_mkt1'"));
        update("INSERT INTO T_WEIXIN_FLOW_REGISTER VALUES (39901,39003,'A_mkt3','0',NOW() - INTERVAL 8 DAY),"
                + "(39902,39003,'A_mkt3','1',NOW() - INTERVAL 1 DAY)");
        assertEquals("9|15", out(fan(1105001, "o_mkt3"), "dataOut", "seriesday", "integral"));
        assertEquals(-88, err(1105001, "o_mkt2"));
        assertEquals("1", out(fan(1105000, "o_mkt2"), "dataOut", "seriesday"));
        assertEquals(-110500001, err(1105000, "o_mkt2"));
        assertEquals("1", v("SELECT COUNT(*) V FROM T_WEIXIN_FLOW_REGISTER WHERE CUSTOMER_ID=39002"));

        List<DataRow> ranking = result(ok(1105023), "listOut");
        assertEquals(true, ranking.stream().anyMatch(r -> "张1".equals(r.getString("nickname"))));
        DBPage history = result(fan(1105024, "o_mkt1"), "listOut");
        assertEquals("每日签到", history.getData().get(0).getString("sign_name"));
        assertEquals("1|10", out(fan(1105025, "o_mkt1"), "dataOut", "is_register", "now_integral"));
    }

    @Test
    public void questionnaireIsShownAndAnsweredOnce() {
        update("INSERT INTO T_WEIXIN_SURVEY_THEME (SUB_ID,KEYWORD,END_DATE) VALUES (39501,'k_mkt','2099-12-31'),"
                + "(39502,'k_mkt_old','2020-12-31')");
        update("INSERT INTO T_WEIXIN_SURVEY_QUESTION (QUE_ID,SUB_ID) VALUES (39601,39501),(39602,39501)");
        assertEquals(2, ((List<?>) result(ok(1105002, "sub_id", "39501"), "questionList")).size());
        assertEquals("39501", out(ok(1105004, "keyword", "k_mkt"), "subject", "sub_id"));
        assertEquals(-110500402, call(1105004, "keyword", "k_mkt_old").getErrorNo());
        assertEquals(-110500401, call(1105004).getErrorNo());

        assertEquals(0, err(1105003, "o_mkt41", "answers", "39702,39601,39501,10@39703,39602,39501,7"));
        assertEquals("17|39702,39601@39703,39602", v("SELECT CONCAT(RISKVALUE,'|',ANSWERCONTEXT) V FROM"
                + " T_WEIXIN_SURVEY_CLIENT_ANSWER WHERE CUSTOMER_ID=39041"));
        assertEquals(1, err(1105003, "o_mkt41", "answers", "39701,39601,39501,5"));
        assertEquals(2, err(1105003, "o_mkt41", "answers", "39701,39601,39502,5"));
    }

    @Test
    public void promotersRegisterAndFansNameThem() {
        update("INSERT INTO T_WEIXIN_CUSTOMER_MANAGER (ID,EMP_CODE,PHONE,NAME,STATUS,IMAGE_PATH,SCENE_ID,WEIXINPK) VALUES"
                + " (39801,'E_mkt1','139801','王','0','/e1','sc_mkt1','gh_mkt'),(39802,'E2','139802','赵','0','/e2',"
                + "'sc_mkt2','gh_mkt')");
        assertEquals("E_mkt1|王|/e1", out(fan(1105006, "o_mkt21", "emp_code", "E_mkt1"), "results", "emp_code",
                "name", "image_path"));
        assertEquals("1|39021", v("SELECT CONCAT(STATUS,'|',CUSTOMER_ID) V FROM T_WEIXIN_CUSTOMER_MANAGER"
                + " WHERE ID=39801"));
        assertEquals(-110500602, err(1105006, "o_mkt22", "emp_code", "E_mkt1"));
        assertEquals(-110500604, err(1105006, "o_mkt22", "emp_code", "E_none"));
        assertEquals(-110500504, err(1105005, "o_mkt32", "scene_id", "sc_mkt2"));
        assertEquals("139802", out(fan(1105010, "o_mkt22", "phone", "139802"), "results", "phone"));

        assertEquals("您的推广人是[王]，感谢您的关注！", fan(1105005, "o_mkt32", "scene_id", "sc_mkt1").getErrorMsg());
        assertEquals(-110500502, err(1105005, "o_mkt32", "scene_id", "sc_mkt2"));
        assertEquals(0, err(1105007, "o_mkt12", "phone", "139802"));
        assertEquals(-110500701, err(1105007, "o_mkt12", "emp_code", "E_mkt1"));
        assertEquals("39801|39802", v("SELECT GROUP_CONCAT(EMP_ID ORDER BY EMP_ID SEPARATOR '|') V FROM"
                + " T_WEIXIN_RECOMMEND_STAT WHERE CUSTOMER_ID IN (39032,39012)"));
    }

    @Test
    public void meetingSignInOnceWithPoints() {
        update("INSERT INTO T_WEIXIN_QRCODE (CODE_ID,SCENE_ID,WEIXIN_PK,TITLE) VALUES (39401,'msc_mkt','gh_mkt','年会')");
        update("INSERT INTO T_WEIXIN_MEETING_SIGN (ID,NAME,CODE_ID,WEIXINPK,START_DATE,END_DATE,STATE,IS_BIND,INTEGRAL)"
                + " VALUES (39451,'年会',39401,'gh_mkt','2020-01-01 00:00:00','2099-01-01 00:00:00','1','0',20),"
                + "(39452,'old',NULL,'gh_mkt','2020-01-01 00:00:00','2021-01-01 00:00:00','1','0',5)");
        assertEquals("0|年会", out(fan(1105008, "o_mkt11", "scene_id", "msc_mkt"), "results", "state", "item_name"));
        assertEquals("年会|张11", out(fan(1105009, "o_mkt11", "scene_id", "msc_mkt"), "results", "name", "user_name"));
        assertEquals("2", out(fan(1105008, "o_mkt11", "scene_id", "msc_mkt"), "results", "state"));
        assertEquals("20|4|39451", v("SELECT CONCAT(AMOUNT,'|',OPERATE_TYPE,'|',OPERATE_ID) V FROM"
                + " T_WEIXIN_INTEGRAL_HISTORY WHERE ZJ_ACCOUNT='A_mkt11'"));
        assertEquals(-110500903, err(1105009, "o_mkt11", "meeting_id", "39451"));
        // both ids sent: the meeting id is used
        assertEquals("n12", out(fan(1105009, "o_mkt12", "scene_id", "x", "meeting_id", "39451"), "results",
                "user_name"));
        assertEquals("2", v("SELECT COUNT(*) V FROM T_WEIXIN_MEETING_SIGN_FLOW WHERE MEETING_ID=39451"));
        assertEquals(-110500905, err(1105009, "o_mkt12", "meeting_id", "39452"));
        assertEquals(-110500901, err(1105009, "o_mkt12"));
    }

    @Test
    public void prizeIsExchangedForExactlyItsPoints() {
        update("INSERT INTO T_WEIXIN_PRIZE (PRIZE_ID,INTEGRAL,PRIZE_COUNT,COUNT,STATUS,START_TIME,END_TIME,WEIXIN_PK)"
                + " VALUES (39301,10,2,0,'1','2020-01-01','2099-12-31','gh_mkt'),"
                + "(39302,10,2,0,'1','2098-01-01','2099-12-31','gh_mkt')");
        update("INSERT INTO T_WEIXIN_INTEGRAL_USER VALUES (39351,'A_mkt31',10,10,39031)");
        assertEquals(2, ((List<?>) result(ok(1105011, "weixinpk", "gh_mkt"), "listOut")).size());
        assertEquals("0|10", out(fan(1105012, "o_mkt31", "prize_id", "39301"), "results", "is_PrizeNo", "now_integral"));
        assertEquals("5|0", out(fan(1105012, "o_mkt32", "prize_id", "39301"), "results", "is_PrizeNo", "now_integral"));

        String[] who = {"user_name", "u", "phone", "1", "branchname", "b", "prize_id"};
        assertEquals(0, err(1105013, "o_mkt31", concat(who, "39301")));
        assertEquals("0|1|1", v("SELECT CONCAT(i.NOW_INTEGRAL,'|',p.PRIZE_COUNT,'|',(SELECT COUNT(*) FROM"
                + " T_WEIXIN_PRIZE_FLOW WHERE PRIZE_ID=39301)) V FROM T_WEIXIN_INTEGRAL_USER i, T_WEIXIN_PRIZE p"
                + " WHERE i.ID=39351 AND p.PRIZE_ID=39301"));
        assertEquals(-110501305, err(1105013, "o_mkt31", concat(who, "39301")));
        assertEquals(-110501301, err(1105013, "o_mkt31", concat(who, "39302")));
    }

    static String[] concat(String[] a, String... b) {
        String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
