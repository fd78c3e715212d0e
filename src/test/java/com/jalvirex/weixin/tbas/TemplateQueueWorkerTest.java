/*
 * Tests the worker functions on the template send queue. The setup seeds one account, one
 * template, three pending queue rows (STATE '0') and their content. The test then checks how rows
 * are claimed: a claim joins in the account's appsecret, the template's topcolor and the content's
 * sent_data, and each row is handed out once. Results are written back by queue id or as a JSON
 * list, and the queue and log are checked. Finally it checks the error numbers for a missing or
 * empty json argument.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DataRow;

/** The worker claims pending template messages, reads the claimed ones and writes results back. */
public class TemplateQueueWorkerTest extends FunctionTestBase {
    private static final String PK = "weixinpk";
    private static final String GH = "gh_tmpl_25";

    @Test
    public void workerClaimsPendingRowsOnceAndWritesResultsBack() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, APPSECRET) VALUES (125001, 'gh_tmpl_25', 'se')");
        update("INSERT INTO T_WEIXIN_TEMPLATE (TEMPLATE_ID, TOPCOLOR) VALUES (125001, '#25')");
        update("INSERT INTO T_WEIXIN_TEMPLATE_QUEUE (QUEUE_ID, TEMPLATE_ID, WEIXIN_PK, STATE) VALUES "
                + "(125001, 125001, 'gh_tmpl_25', '0'), (125002, 125001, 'gh_tmpl_25', '0'), (125003, 125001, 'gh_tmpl_25', '0')");
        update("INSERT INTO T_WEIXIN_TEMPLATE_CONTENT (QUEUE_ID, SENT_DATA) VALUES (125001, 'd'), (125002, 'd'), (125003, 'd')");

        List<DataRow> claimed = result(ok(1002822, PK, GH, "number", "1"), "results");
        // number=1 limits the claim to one row, so size is 1; "se", "#25" and "d" come from the
        // account, template and content rows seeded above.
        assertEquals("1/se/#25/d", claimed.size() + "/" + claimed.get(0).getString("appsecret") + "/"
                + claimed.get(0).getString("topcolor") + "/" + claimed.get(0).getString("sent_data"));
        // 1002821 returns the row claimed above, now at state 1; mapping state=1 back to state=0
        // makes it equal to the claim, which was read before the flag changed.
        assertEquals(claimed.toString(), result(ok(1002821, PK, GH), "results").toString().replace("state=1", "state=0"));
        // Two of the three rows are still pending here: 1002871 takes one, 1002872 takes the
        // other, and a second 1002872 finds none left.
        assertEquals(1, ((List<?>) result(ok(1002871, PK, GH, "num", "1"), "results")).size());
        assertEquals(1, ((List<?>) result(ok(1002872, PK, GH), "results")).size());
        assertEquals(0, ((List<?>) result(ok(1002872, PK, GH), "results")).size());

        ok(1002823, "queue_id", "125001", "state", "2", "publish_date", "p1", "sent_time", "5", "result_msg", "m1");
        // The json argument is a list of result objects with single-quoted keys, so one call can
        // write back several queue rows.
        ok(1002851, "json", "[{'queue_id':125002,'state':3,'publish_date':'p2','sent_time':6,'result_msg':'m2'}]");
        ok(1002873, "json", "[{'queue_id':125003,'state':4,'publish_date':'p3','sent_time':7,'result_msg':'m3'}]");
        // Each row shows the queue state, sent_time, publish_date (as SENT_DATE) and result_msg
        // (as REMARK); the join on CREATE_DATE=SENT_DATE ties each queue row to its own log row.
        assertEquals("[{r=2,5,p1,m1}, {r=3,6,p2,m2}, {r=4,7,p3,m3}]", rows("SELECT CONCAT_WS(',', Q.STATE, SENT_TIME, SENT_DATE, "
                + "REMARK) R FROM T_WEIXIN_TEMPLATE_QUEUE Q JOIN T_WEIXIN_TEMPLATE_LOG L ON L.QUEUE_ID=Q.QUEUE_ID AND "
                + "L.CREATE_DATE=SENT_DATE WHERE Q.WEIXIN_PK='gh_tmpl_25' ORDER BY Q.QUEUE_ID").toString());
        // The error numbers here follow -(function number * 100 + 99), e.g. 1002851 gives
        // -100285199, for a json that is missing or empty.
        assertEquals(-100285199, call(1002851).getErrorNo());
        assertEquals(-100287399, call(1002873, "json", "").getErrorNo());
    }
}
