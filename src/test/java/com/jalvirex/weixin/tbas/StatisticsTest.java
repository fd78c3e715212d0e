/*
 * Tests the statistics functions: the daily job that stores yesterday's fan and message figures,
 * datacube imports that fill missing days, growth and article reports, fan demographics, counts of
 * command, menu and QR hits, and H5 page visits. Each test seeds rows under its own account key
 * and id range. Dates are built relative to today with day(). Helpers flatten result rows to
 * "name=value" strings, so each assertion compares one line of text.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.ResultVo;
import com.jalvirex.weixin.tbas.plat.service.Weixin3gAnalysisService;

/** Daily statistics, datacube import, reports, demographics, interaction, H5 visits. */
public class StatisticsTest extends FunctionTestBase {

    /**
     * ISO date, yyyy-MM-dd, of daysAgo days before today: day(0) is today and day(1) yesterday.
     */
    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** "name=value" of each row, joined with commas. */
    private static String pairs(List<DataRow> rows, String name, String value) {
        StringBuilder out = new StringBuilder();
        for (DataRow row : rows) {
            out.append(out.length() > 0 ? "," : "").append(row.getString(name)).append('=').append(row.getString(value));
        }
        return out.toString();
    }

    private static String counts(ResultVo vo, String name) {
        return pairs(result(vo, "results"), name, "count_num");
    }

    /**
     * The "results" entry for account gh_money_32, printed as a map such as
     * {begin_date=2015-01-02}.
     */
    private static String begin(int funcNo, String type) {
        return ok(funcNo, "type", type, "weixin_pk", "gh_money_32").getResults().get("results").toString();
    }

    @Test
    public void yesterdaysFiguresAreStoredOnceAndServedAsSeriesAndRankings() {
        String y = day(1), t = y + " 10:00:00";
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, ACCOUNT_NAME) VALUES (131001, 'gh_money_31', 'acc_money_31')");
        // Fan a is following (STATE 0) and bound; fan b has STATE 1 and no binding. Both joined
        // yesterday.
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, OPENID, PUBLIC_WEIXIN_PK, STATE, JOIN_DATE, BINDING_DATE, ZJ_ACCOUNT) VALUES "
                + "(131001, 'a', 'gh_money_31', 0, ?, ?, 'z'), (131002, 'b', 'gh_money_31', 1, ?, NULL, NULL)", t, t, t);
        update("INSERT INTO T_WEIXIN_MESSAGE (ID, PUBLIC_WEIXIN_PK, OPEN_ID, CREATE_TIME, MSG_TYPE) VALUES "
                + "(131001, 'gh_money_31', 'a', ?, 0), (131002, 'gh_money_31', 'a', ?, 0), (131003, 'gh_money_31', 'b', ?, 0)", t, t, t);
        ok(1002841);
        // Running the job twice still leaves a single stats row, as the subquery's count of 1
        // shows.
        ok(1002841);
        // The seven digits are subscribe 1, unsubscribe 1, net 0, total 1, binding 1, unbinding 0
        // and total binding 1; after the slash come 2 customers, 3 messages and 1 message-stat
        // row.
        assertEquals("1101101/231", one("SELECT GROUP_CONCAT(SUBSCRIBE_NUM||UNSUBSCRIBE_NUM||NET_SUBSCRIBE_NUM||TOTAL_NUM||BINDING_NUM"
                + "||UNBINDING_NUM||TOTAL_BINDING_NUM||'/'||CUSTOMER_NUM||MSG_NUM||(SELECT COUNT(*) FROM T_WEIXIN_MESSAGE_STAT M "
                + "WHERE M.WEIXIN_PK=C.WEIXIN_PK)) S FROM T_WEIXIN_CUSTOMER_STAT C JOIN T_WEIXIN_MESSAGE_STAT USING (WEIXIN_PK) WHERE WEIXIN_PK='gh_money_31'"));
        assertEquals(y + "=0", counts(ok(903929, "type", "2", "weixinPk", "gh_money_31"), "name"));
        // 3 matches the three messages inserted for yesterday.
        assertEquals(y + "=3", counts(ok(903928, "type", "1", "weixinPk", "gh_money_31", "startDate", y, "endDate", y), "name"));
        assertEquals(y + "=1", pairs(result(ok(903929, "type", "9", "weixinPk", "gh_money_31"), "results"), "stat_date", "subscribe_num"));
        assertTrue(counts(ok(903927, "type", "0"), "name").contains("acc_money_31=1"));
        assertTrue(counts(ok(903926, "type", "1"), "name").contains("acc_money_31=2"));
        // An unhandled type leaves "results" null rather than failing.
        assertEquals(null, result(ok(903926, "type", "9"), "results"));
    }

    @Test
    public void datacubeDaysAreStoredOnceFromTheLastSyncedDate() {
        // With nothing stored, both datacube functions are refused.
        assertEquals(-100286200, call(1002862, "weixin_pk", "gh_money_32").getErrorNo());
        assertEquals(-100286301, call(1002863, "weixin_pk", "gh_money_32").getErrorNo());
        // A stored day four days back is the point the import continues from.
        update("INSERT INTO T_WEIXIN_ANALYSIS_USERSUMMARY (ID, REF_DATE, WEIXIN_PK, NEW_USER) VALUES (132001, ?, 'gh_money_32', 0)", day(4));
        ok(1002863, "type", "getusersummary", "weixin_pk", "gh_money_32", "jsonStr", "[{\"ref_date\":\"" + day(3)
                + "\",\"new_user\":5},{\"ref_date\":\"" + day(3) + "\",\"user_source\":3,\"new_user\":2}]");
        // In date order: the stored 0, the two imported rows for day(3) (2 and 5), then empty rows
        // for day(2) and day(1).
        assertEquals("0,2,5,0,0", one("SELECT GROUP_CONCAT(NEW_USER ORDER BY REF_DATE, NEW_USER) S FROM T_WEIXIN_ANALYSIS_USERSUMMARY "
                + "WHERE WEIXIN_PK='gh_money_32'"));
        assertEquals("{begin_date=" + day(1) + "}", begin(1002862, "getusersummary"));

        // Only share_user 1 is imported; the result holds it between two rows with 0.
        ok(1002865, "type", "getuserread", "weixin_pk", "gh_money_32", "jsonStr", "[{\"ref_date\":\"2014-12-04\",\"share_user\":1}]");
        assertEquals("0,1,0", one("SELECT GROUP_CONCAT(SHARE_USER ORDER BY REF_DATE) S FROM T_WEIXIN_USER_READ WHERE WEIXIN_PK='gh_money_32'"));
        // without data, days up to yesterday get empty rows; today's figures are not out yet
        update("INSERT INTO T_WEIXIN_USER_READ (ID, REF_DATE, WEIXIN_PK) VALUES (132101, ?, 'gh_money_32r')", day(2));
        ok(1002865, "type", "getuserread", "weixin_pk", "gh_money_32r");
        assertEquals(day(1), one("SELECT MAX(REF_DATE) S FROM T_WEIXIN_USER_READ WHERE WEIXIN_PK='gh_money_32r'"));
        ok(1002865, "type", "getarticlesummary", "weixin_pk", "gh_money_32", "jsonStr", "[{\"msgid\":\"m32\"}]");
        ok(1002865, "type", "getarticletotal", "weixin_pk", "gh_money_32", "jsonStr",
                "[{\"msgid\":\"m32\",\"details\":[{\"stat_date\":\"2015-01-02\"}]}]");
        assertEquals("m32m32", one("SELECT (SELECT MSGID FROM T_WEIXIN_ARTICLE_SUMMARY_TITLE WHERE WEIXIN_PK='gh_money_32')||"
                + "(SELECT MSGID FROM T_WEIXIN_ARTICLE_TOTAL WHERE WEIXIN_PK='gh_money_32') S"));
        // The begin date is taken from the stat_date inside details, not from a ref_date.
        assertEquals("{begin_date=2015-01-02}", begin(1002864, "getarticletotal"));

        ok(1002867, "type", "getupstreammsg", "weixin_pk", "gh_money_32");
        // Called without jsonStr, the import writes seven rows whose figures are all 0.
        assertEquals("7/7", one("SELECT COUNT(*)||'/'||SUM(MSG_TYPE=0 AND MSG_USER=0 AND MSG_COUNT=0) S FROM T_WEIXIN_UPSTREAM_MSG "
                + "WHERE WEIXIN_PK='gh_money_32'"));
        assertEquals("{begin_date=2014-12-08}", begin(1002866, "getupstreammsg"));
    }

    @Test
    public void growthWindowsAndArticleReportsAreComputedFromTheRange() {
        // New fans 4, 2 and 7 at 3, 5 and 8 days back, one cancel at 3 days back; cumulative 50
        // and 40.
        update("INSERT INTO T_WEIXIN_ANALYSIS_USERSUMMARY (ID, REF_DATE, WEIXIN_PK, NEW_USER, CANCEL_USER) VALUES "
                + "(133001, ?, 'gh_money_33', 4, 1), (133002, ?, 'gh_money_33', 2, 0), (133003, ?, 'gh_money_33', 7, 0)",
                day(3), day(5), day(8));
        update("INSERT INTO T_WEIXIN_ANALYSIS_USERCUMULATE (ID, REF_DATE, WEIXIN_PK, CUMULATE_USER) VALUES "
                + "(133001, ?, 'gh_money_33', 50), (133002, ?, 'gh_money_33', 40)", day(3), day(5));
        String growth = ok(903846, "weixin_pk", "gh_money_33").getResults().get("results").toString();
        // newOneWeek 6 = 4+2 and growthOneWeek 5 = 6-1. newTwoWeek 7 is day(8) alone, so it
        // excludes the last week. allOneweek and allCustomer take the latest cumulative figure,
        // 50.
        for (String figure : new String[] {"newOneWeek\":6", "newTwoWeek\":7", "cancelOneMonth\":1", "growthOneWeek\":5", "allOneweek\":50", "allCustomer\":50"}) {
            assertTrue(growth, growth.contains(figure));
        }

        update("INSERT INTO T_WEIXIN_ARTICLE_SUMMARY (ID, REF_DATE, WEIXIN_PK, INT_PAGE_READ_USER) VALUES "
                + "(133001, '2026-01-01', 'gh_money_33', 3), (133002, '2026-01-02', 'gh_money_33', 4)");
        DBPage page = result(ok(903813, "weixinPk", "gh_money_33", "startDate", "2026-01-01", "endDate", "2026-01-05",
                "page", "1", "numPerPage", "3"), "results");
        // Five days in range give 5 rows, newest first, and a day without data reads 0.
        assertEquals("5:2026-01-03=0,2026-01-02=4,2026-01-01=3", page.getTotalRows() + ":" + pairs(page.getData(), "ref_date", "int_page_read_user"));
        // Without a date range the report is refused.
        assertNotEquals(0, call(903813, "weixinPk", "gh_money_33").getErrorNo());

        update("INSERT INTO T_ARTICLE (ARTICLE_ID, TITLE) VALUES (133001, 'A33'), (133002, 'B33')");
        // On 2001-03-03 article 133001 is read twice and 133002 once. 133999 has no T_ARTICLE row
        // and is left out, as is the 2001-03-04 read, which falls outside the range.
        update("INSERT INTO T_WEIXIN_ARTICLE_FLOW (ID, ARTICLE_ID, CREATE_DATE) VALUES (133001, 133002, '2001-03-03'), "
                + "(133002, 133001, '2001-03-03'), (133003, 133001, '2001-03-03'), (133004, 133999, '2001-03-03'), (133005, 133002, '2001-03-04')");
        List<DataRow> flow = result(ok(903815, "weixinPk", "gh_money_33", "startDate", "2001-03-03", "endDate", "2001-03-03"), "flow");
        assertEquals("A33=2,B33=1", pairs(flow, "title", "readnum"));
        // Empty dates are accepted.
        assertEquals(0, ok(903815, "weixinPk", "gh_money_33", "startDate", "", "endDate", "").getErrorNo());
    }

    @Test
    public void fansAreSplitBySexLanguageAndPlace() {
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, PUBLIC_WEIXIN_PK, SEX, LANGUAGE, COUNTRY, CITY) VALUES "
                + "(134001, 'gh_money_34', '1', 'zh_CN', 'CN', 'SZ'), (134002, 'gh_money_34', '2', 'en', 'CN', 'SZ'), "
                + "(134003, 'gh_money_34', '0', 'fr', '', 'GZ'), (134004, 'gh_money_34', NULL, 'de', 'US', 'SZ')");
        // Sex 1 and 2 are named; 0 and NULL both count as unknown.
        assertEquals("男=1,女=1,未知=2", counts(ok(903995, "weixin_pk", "gh_money_34"), "sex"));
        assertEquals("英文=1,简体中文=1,其他=2", counts(ok(903996, "weixin_pk", "gh_money_34"), "language"));
        // Without weixin_pk the call is refused.
        assertEquals(-90399501, call(903995).getErrorNo());
        assertEquals("CN=2", counts(ok(903997, "weixin_pk", "gh_money_34", "numPerPage", "1"), "country"));
        // No fan has a province set, so all four fall under unknown.
        assertEquals("未知=4", counts(ok(903998, "weixin_pk", "gh_money_34"), "province"));
        // Page 2 of one row each holds GZ, with its single fan.
        assertEquals("GZ=1", counts(ok(903999, "weixin_pk", "gh_money_34", "numPerPage", "1", "page", "2"), "city"));
    }

    @Test
    public void commandMenuAndQrHitsAreCountedInTheWindow() {
        String d = day(2) + " 10:00:00";
        update("INSERT INTO T_WEIXIN_ORDER (ID, WEIXIN_PK, NAME) VALUES (135001, 'gh_money_35', 'kw')");
        update("INSERT INTO T_WEIXIN_GLOB_ORDER (ID, WEIXIN_PK, NAME) VALUES (135002, 'gh_money_35', 'glob')");
        // Two TYPE 1 messages for command 135001 fall in the window; the third is dated 2001,
        // outside it. One TYPE 0 message targets the global command 135002.
        update("INSERT INTO T_WEIXIN_MESSAGE (ID, PUBLIC_WEIXIN_PK, CREATE_TIME, TYPE, TARGET_ID) VALUES (135001, 'gh_money_35', ?, 1, "
                + "'135001'), (135002, 'gh_money_35', ?, 1, '135001'), (135003, 'gh_money_35', '2001', 1, '135001'), "
                + "(135004, 'gh_money_35', ?, 0, '135002')", d, d, d);
        update("INSERT INTO T_WEIXIN_MENU (ID, WEIXIN_PK, MENU_NAME) VALUES (135001, 'gh_money_35', 'm')");
        update("INSERT INTO T_WEIXIN_MENU_STAT (ID, MENU_ID, PUBLIC_WEIXIN_PK, CREATE_DATE) VALUES (135001, '135001', 'gh_money_35', ?)", d);
        update("INSERT INTO T_WEIXIN_QRCODE (CODE_ID, WEIXIN_PK, TITLE) VALUES (135001, 'gh_money_35', 'qr')");
        update("INSERT INTO T_WEIXIN_QRCODE_STAT (SERI_NUM, WEIXIN_PK, CODE_ID, EVENT, CREATE_DATE) VALUES "
                + "(135001, 'gh_money_35', '135001', 'subscribe', ?), (135002, 'gh_money_35', '135001', 'SCAN', '2001')", d);
        assertEquals("kw=2", counts(ok(903923, "weixinpk", "gh_money_35", "type", "0"), "name"));
        assertEquals("glob=1", counts(ok(903923, "weixinpk", "gh_money_35", "type", "1"), "name"));
        assertEquals(null, result(ok(903923, "weixinpk", "gh_money_35", "type", "9"), "results"));
        assertEquals("m=1", counts(ok(903924, "weixinPk", "gh_money_35"), "name"));
        // The concatenation spells the code's title followed by its count, new-fan count and
        // existing-fan count.
        DataRow qr = this.<List<DataRow>>result(ok(903925, "weixinPk", "gh_money_35", "startDate", day(3), "value", "135001"), "results").get(0);
        assertEquals("qr111", qr.getString("name") + qr.getString("count_num") + qr.getString("new_count_num") + qr.getString("old_count_num"));
    }

    @Test
    public void h5VisitIsRecordedAndItsStayTimeAdded() {
        // A call with only page_url records a new visit and returns its id.
        String id = this.<DataRow>result(ok(1002868, "page_url", "u36"), "results").getString("id");
        ok(1002868, "page_url", "u36", "analysistimeout", "15", "webAnalysisId", id);
        // Stay times are added: 15 + 20 = 35.
        ok(1002868, "page_url", "u36", "analysistimeout", "20", "webAnalysisId", id);
        // A different page_url for the same visit returns 2 and adds nothing; a non-numeric
        // timeout fails.
        assertEquals(2, call(1002868, "page_url", "other", "analysistimeout", "5", "webAnalysisId", id).getErrorNo());
        assertNotEquals(0, call(1002868, "page_url", "u36", "analysistimeout", "x", "webAnalysisId", id).getErrorNo());
        assertEquals("35/游客", one("SELECT STAY_TIME||'/'||OPENID S FROM T_WEIXIN_HTML5_ANALYSIS WHERE ID=?", id));

        // the stay-time report keeps to the account and the days asked for
        String visit = this.<DataRow>result(ok(1002868, "page_url", "u36", "weixin_pk", "gh_money_36"), "results").getString("id");
        ok(1002868, "page_url", "u36", "analysistimeout", "7", "webAnalysisId", visit);
        // One row for the account dated 2001 and one for another account today; the report must
        // skip both.
        update("INSERT INTO T_WEIXIN_HTML5_ANALYSIS (ID, PAGE_URL, WEIXIN_PK, STAY_TIME, CREATE_DATE) VALUES "
                + "(136001, 'u36', 'gh_money_36', 100, '2001-01-01 10:00:00'), (136002, 'v36', 'gh_other_36', 1, ?)", day(0));
        Weixin3gAnalysisService analysis = new Weixin3gAnalysisService();
        // The service returns create_date with commas instead of dashes, and only the visit of 7
        // falls within account and day.
        assertEquals(day(0).replace('-', ',') + "=7", pairs(analysis.query3gDataAnalysis("u36", "gh_money_36", day(0), day(0)),
                "create_date", "all_stay_time"));
        assertEquals("[{page_url=u36}]", analysis.query3gPageUrl("gh_money_36", day(0), day(0)).toString());
    }
}
