/*
 * Exercises the marketing functions end to end: points sign-in, questionnaires, promoters, meeting
 * sign-in, prize exchange, activity draws, shares and award setup. The class setup deletes Redis
 * keys under three patterns, then seeds customers 39001 to 39047, activities 4701 to 4706 and
 * their awards, and all test methods of the class share these rows and the changes they make to
 * them. Fan calls go through fan(), which clears that fan's draw lock for the function and puts
 * the account and openid first. The asserts read results through out(), one() and drawLog().
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jalvirex.base.config.Configuration;
import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.marketing.base.service.impl.WeiXinActivityServiceImpl;

import redis.clients.jedis.Jedis;

/** Points, questionnaire, promoters, meetings, prizes; activities, draws, shares, prize setup. */
public class MarketingTest extends FunctionTestBase {

    /**
     * Runs once for the whole class, so every test sees the same seeded customers, activities and
     * awards, and any change another test has made to them.
     */
    @BeforeClass
    public static void data() {
        // try-with-resources closes the connection; the port falls back to 6379 when redis.port is
        // not configured.
        try (Jedis jedis = new Jedis(Configuration.getString("redis.host"), Configuration.getInt("redis.port", 6379))) {
            for (String pattern : new String[] {"*@mkt_*", "*@47*", "*@o_mkt*"}) {
                // Each key matching the pattern is deleted one at a time; a pattern with no match
                // deletes nothing.
                jedis.keys(pattern).forEach(jedis::del);
            }
        }
        // Customer ids are 39000 plus i and openids are o_mkt plus i, so i = 41 gives 39041 and
        // o_mkt41. Only i = 1, 3, 11, 21, 31 and 41 get a ZJ_ACCOUNT, and only i = 1 and 11 get a
        // USER_NAME (张1, 张11). The others stay null, which the sign-in and meeting tests rely on.
        for (int i : new int[] {1, 2, 3, 11, 12, 21, 22, 31, 32, 41, 44, 45, 46, 47}) {
            update("INSERT INTO T_WEIXIN_CUSTOMER (ID,OPENID,PUBLIC_WEIXIN_PK,ZJ_ACCOUNT,NICKNAME,USER_NAME) VALUES"
                    + " (?,?,'gh_mkt',?,?,?)", 39000 + i, "o_mkt" + i, i % 10 == 1 || i == 3 ? "A_mkt" + i : null,
                    "n" + i, i < 12 && i % 10 == 1 ? "张" + i : null);
        }
        // id, mark, max draws, prize type (0 red packet), budget, integral way (0 mall points), points
        String c = ",1,'2020-01-01 00:00:00','2099-01-01 00:00:00','3','0','k','1','0')";
        // c closes each of the six tuples with the same IS_ACTIVE 1, an open time window and the
        // same IS_OBJECT through MONEY_WAY values, so only the leading seven columns differ. 4701
        // and 4706 are red-packet activities with budgets of 100 and 5. 4702 and 4704 carry 100
        // points and 4705 carries 5000. 4705 and 4706 allow five draws and the rest allow one.
        update("INSERT INTO T_WEIXIN_MARKETING_ACTIVITY (ID,ACTIVITY_MARK,MAX_NUM,PRIZE_TYPE,MONEY_NUM,INTEGRAL_WAY,"
                + "INTEGRAL_NUM,IS_ACTIVE,BEGIN_TIME,END_TIME,IS_OBJECT,PARTICI_WAY,HB_BUSINESSKEY,IS_NEED_PHONE,"
                + "MONEY_WAY) VALUES (4701,'mkt_hb',1,'0',100,'1',0" + c + ",(4702,'mkt_card',1,'1',0,'0',100" + c
                + ",(4703,'mkt_future',1,'1',0,'1',0" + c + ",(4704,'mkt_mall',1,'1',0,'0',100" + c
                + ",(4705,'mkt_dear',5,'1',0,'1',5000" + c + ",(4706,'mkt_budget',5,'0',5,'1',0" + c);
        // Moves 4703's start far ahead, so 1105017 reports it with is_status 0.
        update("UPDATE T_WEIXIN_MARKETING_ACTIVITY SET BEGIN_TIME='2098-01-01 00:00:00' WHERE ID=4703");
        // id, activity, value, rate (percent)
        update("INSERT INTO T_WEIXIN_MARKING_ACTI_AWARD (ID,ACTIVITY_ID,WIN_VALUE,WIN_RATE,NAME,TOTLE_WIN_NUM,"
                + "LIMIT_WIN_NUM,WIN_FREQ) VALUES (4711,4701,5,100,'a',10,10,''),(4712,4702,0,100,'a4702',10,10,''),"
                + "(4714,4704,5,0,'a',10,10,''),(4715,4705,0,100,'a',10,10,''),(4716,4706,5,100,'a',10,10,'')");
    }

    /** A call by the fan; the draw lock that a former call left for 1 s is cleared first. */
    static ResultVo fan(int funcNo, String openid, String... more) {
        try (Jedis jedis = new Jedis(Configuration.getString("redis.host"), Configuration.getInt("redis.port", 6379))) {
            // The key is built from the function number and openid, e.g.
            // wx_cus_draw@1105018@o_mkt45, so only this fan's lock on this function is removed.
            jedis.del("wx_cus_draw@" + funcNo + "@" + openid);
        }
        // copyOf pads the four fixed entries with nulls up to the full length and arraycopy fills
        // those slots, so the weixinpk and openid pairs always come before the caller's pairs; for
        // more = {activity_mark, mkt_hb} the array has six entries.
        String[] all = Arrays.copyOf(new String[] {"weixinpk", "gh_mkt", "openid", openid}, 4 + more.length);
        System.arraycopy(more, 0, all, 4, more.length);
        return call(funcNo, all);
    }

    /**
     * Only the error number is kept; the tests compare it with 0 for success or with the expected
     * negative code.
     */
    static int fanErr(int funcNo, String openid, String... more) {
        return fan(funcNo, openid, more).getErrorNo();
    }

    /**
     * Reads the named result as one DataRow and joins the string values of the keys with |, in the
     * order given; keys seriesday and integral give e.g. 1|10.
     */
    static String out(ResultVo resultVo, String name, String... keys) {
        DataRow row = result(resultVo, name);
        return String.join("|", Arrays.stream(keys).map(row::getString).toArray(String[]::new));
    }

    @Test
    public void signInOncePerDayWithPointsByStreak() {
        // The first sign-in of o_mkt1 starts a streak of 1 worth 10 points.
        assertEquals("1|10", out(fan(1105001, "o_mkt1"), "dataOut", "seriesday", "integral"));
        assertEquals(-110500102, fanErr(1105001, "o_mkt1"));
        // The points row is keyed by the fan's ZJ_ACCOUNT, linked to customer 39001, and holds the
        // 10 points just earned.
        assertEquals("10|39001", one("SELECT CONCAT(NOW_INTEGRAL,'|',CUSTOMER_ID) V FROM T_WEIXIN_INTEGRAL_USER"
                + " WHERE ZJ_ACCOUNT='A_mkt1'"));
        // Both register rows belong to customer 39003 / A_mkt3, which is the seeded o_mkt3, so the
        // next sign-in by o_mkt3 builds on them.
        update("INSERT INTO T_WEIXIN_FLOW_REGISTER VALUES (39901,39003,'A_mkt3','0',NOW() - INTERVAL 8 DAY),"
                + "(39902,39003,'A_mkt3','1',NOW() - INTERVAL 1 DAY)");
        assertEquals("9|15", out(fan(1105001, "o_mkt3"), "dataOut", "seriesday", "integral"));
        // o_mkt2 was seeded with no ZJ_ACCOUNT; 1105001 answers it with -88, while 1105000 signs
        // it in below.
        assertEquals(-88, fanErr(1105001, "o_mkt2"));
        assertEquals("1", out(fan(1105000, "o_mkt2"), "dataOut", "seriesday"));
        assertEquals(-110500001, fanErr(1105000, "o_mkt2"));

        // This list's nickname field holds 张1, the seeded USER_NAME of 39001, not its NICKNAME n1.
        assertEquals(true, ((List<DataRow>) result(ok(1105023), "listOut")).stream()
                .anyMatch(r -> "张1".equals(r.getString("nickname"))));
        assertEquals("每日签到", ((DBPage) result(fan(1105024, "o_mkt1"), "listOut")).getData().get(0)
                .getString("sign_name"));
        // is_register and now_integral reflect the sign-in made at the top of this test.
        assertEquals("1|10", out(fan(1105025, "o_mkt1"), "dataOut", "is_register", "now_integral"));
    }

    @Test
    public void questionnaireIsShownAndAnsweredOnce() {
        // 39502 ended long ago, so keyword k_mkt_old is refused below while k_mkt resolves to
        // 39501.
        update("INSERT INTO T_WEIXIN_SURVEY_THEME (SUB_ID,KEYWORD,END_DATE) VALUES (39501,'k_mkt','2099-12-31'),"
                + "(39502,'k_mkt_old','2020-12-31')");
        update("INSERT INTO T_WEIXIN_SURVEY_QUESTION (QUE_ID,SUB_ID) VALUES (39601,39501),(39602,39501)");
        assertEquals(2, ((List<?>) result(ok(1105002, "sub_id", "39501"), "questionList")).size());
        assertEquals("39501", out(ok(1105004, "keyword", "k_mkt"), "subject", "sub_id"));
        assertEquals(-110500402, call(1105004, "keyword", "k_mkt_old").getErrorNo());

        // Answers are separated by @, each given as answer id, question id, subject id and score.
        // The scores 10 and 7 add up to the RISKVALUE of 17, and ANSWERCONTEXT keeps only the
        // first two fields of each answer.
        assertEquals(0, fanErr(1105003, "o_mkt41", "answers", "39702,39601,39501,10@39703,39602,39501,7"));
        assertEquals("17|39702,39601@39703,39602", one("SELECT CONCAT(RISKVALUE,'|',ANSWERCONTEXT) V FROM"
                + " T_WEIXIN_SURVEY_CLIENT_ANSWER WHERE CUSTOMER_ID=39041"));
        // A second submission by the same fan returns 1 instead of 0, and one naming the expired
        // subject 39502 returns 2.
        assertEquals(1, fanErr(1105003, "o_mkt41", "answers", "39701,39601,39501,5"));
        assertEquals(2, fanErr(1105003, "o_mkt41", "answers", "39701,39601,39502,5"));
    }

    @Test
    public void promotersRegisterAndFansNameThem() {
        update("INSERT INTO T_WEIXIN_CUSTOMER_MANAGER (ID,EMP_CODE,PHONE,NAME,STATUS,IMAGE_PATH,SCENE_ID,WEIXINPK)"
                + " VALUES (39801,'E1','1','王','0','/e1','sc1','gh_mkt'),(39802,'E2','2','赵','0','/e2','sc2','gh_mkt')");
        // Binding E1 to o_mkt21 sets the manager's STATUS to 1 and its CUSTOMER_ID to 39021, as
        // checked next.
        assertEquals("E1|王|/e1", out(fan(1105006, "o_mkt21", "emp_code", "E1"), "results", "emp_code", "name",
                "image_path"));
        assertEquals("1|39021", one("SELECT CONCAT(STATUS,'|',CUSTOMER_ID) V FROM T_WEIXIN_CUSTOMER_MANAGER"
                + " WHERE ID=39801"));
        // E1 is already bound, so a second fan is refused.
        assertEquals(-110500602, fanErr(1105006, "o_mkt22", "emp_code", "E1"));
        assertEquals("2", out(fan(1105010, "o_mkt22", "phone", "2"), "results", "phone"));

        // E1's scene names the promoter in the message text. sc2 belongs to E2, which no fan has
        // bound, and is refused.
        assertEquals("您的推广人是[王]，感谢您的关注！", fan(1105005, "o_mkt32", "scene_id", "sc1").getErrorMsg());
        assertEquals(-110500502, fanErr(1105005, "o_mkt32", "scene_id", "sc2"));
        // 1105007 links o_mkt12 (39012) to E2 by phone, so the stats hold 39801 for o_mkt32 from
        // the scene call and 39802 for o_mkt12.
        assertEquals(0, fanErr(1105007, "o_mkt12", "phone", "2"));
        assertEquals("39801|39802", one("SELECT GROUP_CONCAT(EMP_ID ORDER BY EMP_ID SEPARATOR '|') V FROM"
                + " T_WEIXIN_RECOMMEND_STAT WHERE CUSTOMER_ID IN (39032,39012)"));
    }

    @Test
    public void meetingSignInOnceWithPoints() {
        // The meeting is reached from scene msc_mkt through CODE_ID 39401 and grants 20 points.
        update("INSERT INTO T_WEIXIN_QRCODE (CODE_ID,SCENE_ID,WEIXIN_PK,TITLE) VALUES (39401,'msc_mkt','gh_mkt','年会')");
        update("INSERT INTO T_WEIXIN_MEETING_SIGN (ID,NAME,CODE_ID,WEIXINPK,START_DATE,END_DATE,STATE,IS_BIND,INTEGRAL)"
                + " VALUES (39451,'年会',39401,'gh_mkt','2020-01-01 00:00:00','2099-01-01 00:00:00','1','0',20)");
        assertEquals("0|年会", out(fan(1105008, "o_mkt11", "scene_id", "msc_mkt"), "results", "state", "item_name"));
        // user_name comes from the seeded 张11; the sign-in also writes a history row with 20
        // points, operate type 4 and the meeting id.
        assertEquals("年会|张11", out(fan(1105009, "o_mkt11", "scene_id", "msc_mkt"), "results", "name", "user_name"));
        assertEquals("20|4|39451", one("SELECT CONCAT(AMOUNT,'|',OPERATE_TYPE,'|',OPERATE_ID) V FROM"
                + " T_WEIXIN_INTEGRAL_HISTORY WHERE ZJ_ACCOUNT='A_mkt11'"));
        // A second sign-in by the same fan, this time by meeting id, is refused.
        assertEquals(-110500903, fanErr(1105009, "o_mkt11", "meeting_id", "39451"));
        // both ids sent: the meeting id is used
        assertEquals("n12", out(fan(1105009, "o_mkt12", "scene_id", "x", "meeting_id", "39451"), "results",
                "user_name"));
    }

    @Test
    public void prizeIsExchangedForExactlyItsPoints() {
        // The prize costs 10 points and has 2 in stock; A_mkt31 below holds exactly 10.
        update("INSERT INTO T_WEIXIN_PRIZE (PRIZE_ID,INTEGRAL,PRIZE_COUNT,COUNT,STATUS,START_TIME,END_TIME,WEIXIN_PK)"
                + " VALUES (39301,10,2,0,'1','2020-01-01','2099-12-31','gh_mkt')");
        update("INSERT INTO T_WEIXIN_INTEGRAL_USER VALUES (39351,'A_mkt31',10,10,39031)");
        assertEquals(1, ((List<?>) result(ok(1105011, "weixinpk", "gh_mkt"), "listOut")).size());
        String[] detail = {"is_PrizeNo", "now_integral"};
        // o_mkt31 has the 10 points and gets is_PrizeNo 0; o_mkt32 has no points row, so it shows
        // now_integral 0 and is_PrizeNo 5.
        assertEquals("0|10", out(fan(1105012, "o_mkt31", "prize_id", "39301"), "results", detail));
        assertEquals("5|0", out(fan(1105012, "o_mkt32", "prize_id", "39301"), "results", detail));

        String[] exchange = {"prize_id", "39301", "user_name", "u", "phone", "1", "branchname", "b"};
        assertEquals(0, fanErr(1105013, "o_mkt31", exchange));
        // One exchange takes the points from 10 to 0, the stock from 2 to 1, and writes one flow
        // row; with 0 points left, the repeat fails.
        assertEquals("0|1|1", one("SELECT CONCAT(i.NOW_INTEGRAL,'|',p.PRIZE_COUNT,'|',(SELECT COUNT(*) FROM"
                + " T_WEIXIN_PRIZE_FLOW WHERE PRIZE_ID=39301)) V FROM T_WEIXIN_INTEGRAL_USER i, T_WEIXIN_PRIZE p"
                + " WHERE i.ID=39351 AND p.PRIZE_ID=39301"));
        assertEquals(-110501305, fanErr(1105013, "o_mkt31", exchange));
    }

    /**
     * GROUP_CONCAT joins the award and status of every user row of the activity, separated by
     * commas; with no rows it yields null, which the mall test expects for 4705.
     */
    private static String drawLog(int activityId) {
        return one("SELECT GROUP_CONCAT(AWARD_ID,'|',PROCESS_STATUS) V FROM T_WEIXIN_MARKETING_ACTI_USER WHERE"
                + " ACTIVITY_ID=" + activityId);
    }

    @Test
    public void activityInformationAndWinners() {
        // o_mkt44 was seeded without a ZJ_ACCOUNT and shows is_binding 0.
        assertEquals("1|1|0", out(fan(1105015, "o_mkt44", "activity_mark", "mkt_card"), "results", "is_status",
                "is_user_num", "is_binding"));
        // Without activity_mark the call fails with -99.
        assertEquals(-99, fanErr(1105015, "o_mkt44"));
        assertEquals("1", out(ok(1105016, "mobile", "138", "activity_mark", "mkt_card"), "results", "is_user_num"));
        assertEquals("0", out(ok(1105017, "activity_mark", "mkt_future"), "results", "is_status"));
        // an activity without awards gets a wheel of eight "thanks" slots
        assertEquals(8, ((List<?>) this.<DataRow>result(ok(1105028, "activity_mark", "mkt_future", "user_id",
                "mu_mkt28"), "results").get("ActivityAwardList")).size());
        // eight awards whose rates make 100 fill the wheel
        update("INSERT INTO T_WEIXIN_MARKETING_ACTIVITY (ID,ACTIVITY_MARK,IS_ACTIVE,BEGIN_TIME,END_TIME) VALUES"
                + " (4707,'mkt_wheel',1,'2020-01-01 00:00:00','2099-01-01 00:00:00')");
        // SEQ_1_TO_8 yields 1 to 8, giving awards 4721 to 4728 at 12.5 each: 8 × 12.5 = 100.
        update("INSERT INTO T_WEIXIN_MARKING_ACTI_AWARD (ID,ACTIVITY_ID,WIN_RATE,NAME,TOTLE_WIN_NUM) SELECT 4720+SEQ,4707,12.5,"
                + "'w',1 FROM SEQ_1_TO_8");
        assertEquals(8, ((List<?>) this.<DataRow>result(ok(1105028, "activity_mark", "mkt_wheel", "user_id",
                "mu_mkt28"), "results").get("ActivityAwardList")).size());
        assertEquals("1000", out(ok(1105028, "activity_mark", "mkt_card", "user_id", "mu_mkt28"), "results",
                "enable_integral"));

        // A win of award 4712 by customer 39044, the seeded o_mkt44. The winner page and 1105027
        // below read it back, and o_mkt45, which has no such row, is refused.
        update("INSERT INTO T_WEIXIN_MARKETING_ACTI_USER (ID,CUSTOM_ID,AWARD_ID,CREATE_TIME,ACTIVITY_ID) VALUES"
                + " (47901,'39044','4712',DATE_FORMAT(NOW(),'%Y-%m-%d %H:%i:%s'),4702)");
        assertEquals("39044", ((DBPage) result(fan(1105021, "o_mkt44", "activity_mark", "mkt_card", "page", "1",
                "pageSize", "5"), "results")).getData().get(0).getString("custom_id"));
        assertEquals("a4702", ((List<DataRow>) result(fan(1105027, "o_mkt44", "activity_mark", "mkt_card", "type",
                "1"), "results")).get(0).getString("name"));
        assertEquals(-110502704, fanErr(1105027, "o_mkt45", "activity_mark", "mkt_card"));
    }

    @Test
    public void drawsAreCountedPerActivity() {
        // Award 4711 has value 5 and rate 100, so the single draw allowed by MAX_NUM 1 wins 5.00
        // and leaves 0 draws. The draw log then holds 4711 with status 1.
        assertEquals("5.00|0", out(fan(1105018, "o_mkt45", "activity_mark", "mkt_hb"), "results", "win_value",
                "is_user_num"));
        assertEquals("4711|1", drawLog(4701));
        assertEquals(-110501806, fanErr(1105018, "o_mkt45", "activity_mark", "mkt_hb"));
        // 4706's budget of 5 equals the value of its award 4716; after o_mkt45's draw, o_mkt46's
        // draw is refused.
        assertEquals(0, fanErr(1105018, "o_mkt45", "activity_mark", "mkt_budget"));
        assertEquals(-110501803, fanErr(1105018, "o_mkt46", "activity_mark", "mkt_budget"));

        // 1105022 is counted per activity: o_mkt46 succeeds once on each of mkt_hb and mkt_card
        // and is refused the second time on mkt_card.
        assertEquals(0, fanErr(1105022, "o_mkt46", "activity_mark", "mkt_hb"));
        assertEquals(0, fanErr(1105022, "o_mkt46", "activity_mark", "mkt_card"));
        assertEquals(-110502206, fanErr(1105022, "o_mkt46", "activity_mark", "mkt_card"));

        // Award 4712 wins at rate 100, and its TOTLE_WIN_NUM drops from the seeded 10 to 9.
        assertEquals("a4702", out(fan(1105020, "o_mkt47", "activity_mark", "mkt_card"), "results", "name"));
        assertEquals("9", one("SELECT TOTLE_WIN_NUM V FROM T_WEIXIN_MARKING_ACTI_AWARD WHERE ID=4712"));
        // a draw that read the stock (10) before that win takes nothing off and does not win
        DataRow stale = new DataRow();
        stale.set("id", "4712");
        stale.set("totle_win_num", 9);
        // The stock update is called on the service directly, outside the numbered functions, and
        // must report false for this row.
        assertFalse(new WeiXinActivityServiceImpl().updateTotleWinNum(stale));

        // points-mall draws: a win costs the points, a loss uses up the draw, a failed deduction drops the win
        assertEquals("900", out(fan(1105029, "o_mkt45", "activity_mark", "mkt_card", "user_id", "mu_mkt1"),
                "results", "enable_integral"));
        // mkt_mall's only award, 4714, has rate 0, so the draw loses; with MAX_NUM 1 the next draw
        // is refused.
        assertEquals("0", out(fan(1105029, "o_mkt45", "activity_mark", "mkt_mall", "user_id", "mu_mkt1"),
                "results", "award_status"));
        assertEquals(-110502906, fanErr(1105029, "o_mkt45", "activity_mark", "mkt_mall", "user_id", "mu_mkt1"));
        // mkt_dear carries 5000 points; the draw fails with -110502911 and leaves no user row, so
        // drawLog(4705) is null.
        assertEquals(-110502911, fanErr(1105029, "o_mkt45", "activity_mark", "mkt_dear", "user_id", "mu_mkt2"));
        assertEquals(null, drawLog(4705));
    }

    @Test
    public void sharesAreCountedPerActivityAndRewarded() {
        // Four shares, all with sharer o_mkt_s: o_mkt_a twice and o_mkt_b once on mkt_hb, and
        // o_mkt_a once on mkt_card.
        for (String[] share : new String[][] {{"o_mkt_a", "mkt_hb"}, {"o_mkt_a", "mkt_hb"}, {"o_mkt_b", "mkt_hb"},
                {"o_mkt_a", "mkt_card"}}) {
            assertEquals(0, fanErr(1105019, share[0], "activity_mark", share[1], "sopenid", "o_mkt_s"));
        }
        assertEquals(-99, fanErr(1105019, "o_mkt_a", "activity_mark", "mkt_hb"));
        // The duplicate from o_mkt_a counts once and the mkt_card share not at all, so mkt_hb
        // shows 2 sharers and 2 opens.
        assertEquals("2|2", out(call(1105026, "openid", "o_mkt_s", "activity_mark", "mkt_hb"), "results",
                "share_user_num", "open_user_num"));

        String id = one("SELECT ID V FROM T_WEIXIN_ACTIVITY_SHARE WHERE OPENID='o_mkt_b'");
        // The reissue is refused until the row is set to opened with REDBAGSTATE 0. It then
        // succeeds once and sets REDBAGSTATE to 1, and any further reissue is refused with that
        // message.
        assertEquals(-1, call(906902, "id", id).getErrorNo());
        update("UPDATE T_WEIXIN_ACTIVITY_SHARE SET OPEN_STATE='1', REDBAGSTATE=0 WHERE ID=?", id);
        ok(906902, "id", id);
        assertEquals("1", one("SELECT REDBAGSTATE V FROM T_WEIXIN_ACTIVITY_SHARE WHERE ID=" + id));
        assertEquals("红包已经发送，不能重复补发", call(906902, "id", id).getErrorMsg());
    }

    @Test
    public void prizesAreAddedAndEdited() {
        // Activity 4799 is not among the seeded activities, yet the award is still added.
        ok(906900, "activity_id", "4799", "name", "pen", "totle_win_num", "3", "win_rate", "10", "award_desc", "desk");
        String id = one("SELECT ID V FROM T_WEIXIN_MARKING_ACTI_AWARD WHERE ACTIVITY_ID=4799");
        assertEquals("desk", one("SELECT AWARD_DESC V FROM T_WEIXIN_MARKING_ACTI_AWARD WHERE ID=" + id));
        String row = "SELECT CONCAT(NAME,'|',TOTLE_WIN_NUM,'|',ORDERLINE) V FROM T_WEIXIN_MARKING_ACTI_AWARD WHERE ID=";
        // With no orderline sent, ORDERLINE takes the new award's id.
        assertEquals("pen|3|" + id, one(row + id));
        ok(906901, "id", id, "activity_id", "4799", "name", "pen2", "totle_win_num", "5", "orderline", "2");
        assertEquals("pen2|5|2", one(row + id));
        // A call with only activity_id fails with -1.
        assertEquals(-1, call(906900, "activity_id", "4799").getErrorNo());
    }
}
