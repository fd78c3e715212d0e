/*
 * Checks that reminder functions queue a template message for a fan from the fields given, or
 * return a nonzero code. The remind helper adds the account, openid and the fixed first and remark
 * fields to each call. The assertions read back the queue and content rows, including a serial
 * number built from the request. For the stock price reminder, they read the request recorded by
 * ThinkbusServer.REMINDERS.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.weixin.base.tbas.ThinkbusServer;

/** A business reminder is queued as a template message for a fan, or refused with its reason. */
public class RemindersTest extends FunctionTestBase {

    /**
     * Pads the caller's fields with eight nulls, then overwrites them with four fixed name/value
     * pairs, so the caller's pairs come first. It returns the error number without asserting
     * success, so a test can expect either 0 or a refusal.
     */
    private static int remind(int funcNo, String openid, String... fields) {
        String[] all = java.util.Arrays.copyOf(fields, fields.length + 8);
        System.arraycopy(new String[] {"weixinpk", "gh_tmpl_26", "openid", openid, "first", "F", "remark", "R"}, 0, all,
                fields.length, 8);
        return call(funcNo, all).getErrorNo();
    }

    @Test
    public void reminderIsQueuedWithItsContentOrRefusedWithItsReason() {
        // Only TM00240 gets library text and colours; TM00041 has a single parameter named other,
        // and the OPENTM key is served through the RemindQueue form further down.
        update("INSERT INTO T_WEIXIN_TEMPLATE (TEMPLATE_ID, TEMPLATE_KEY, WEIXIN_PK, WEIXIN_TEMPLATE_MARK) VALUES "
                + "(126001, 'TM00240', 'gh_tmpl_26', 'M1'), (126002, 'OPENTM206582186', 'gh_tmpl_26', 'M2'), "
                + "(126003, 'TM00041', 'gh_tmpl_26', 'M3')");
        update("INSERT INTO T_WEIXIN_TEMPLATE_LIBRARY VALUES ('TM00240', 'n', '{{first.DATA}} {{name1.DATA}}', '')");
        update("INSERT INTO T_WEIXIN_TEMPLATE_PARAM VALUES ('TM00240', 1, 'first', '#1'), ('TM00240', 2, 'name1', '#2'), "
                + "('TM00041', 1, 'other', '')");
        // The same account has one fan with STATE 0 and one with STATE 1.
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, OPENID, PUBLIC_WEIXIN_PK, STATE) VALUES "
                + "(126001, 'o_tmpl_26', 'gh_tmpl_26', 0), (126002, 'o_tmpl_26off', 'gh_tmpl_26', 1)");
        String[] bound = {"name1", "A", "name2", "B", "time", "T"};

        // The queued row carries template 126001, mark M1 and state 0. MSG_CONTENT "F A" is the
        // library text with first=F and name1=A filled in, and SENT_DATA takes the colour #2 for
        // name1 from the parameter table.
        assertEquals(0, remind(1002900, "o_tmpl_26", bound));
        assertEquals("[{r=126001/M1/o_tmpl_26/0/F A/#2}]", rows("SELECT CONCAT_WS('/', TEMPLATE_ID, WEIXIN_TEMPLATE_MARK, "
                + "TOUSER, STATE, MSG_CONTENT, JSON_VALUE(SENT_DATA, '$.name1.color')) R FROM T_WEIXIN_TEMPLATE_QUEUE "
                + "JOIN T_WEIXIN_TEMPLATE_CONTENT USING (QUEUE_ID) WHERE WEIXIN_PK='gh_tmpl_26'").toString());
        // Without the time field the call is refused with -99.
        assertEquals(-99, remind(1002900, "o_tmpl_26", "name1", "A", "name2", "B"));
        assertEquals(1, remind(1002901, "o_tmpl_26", "stockName", "s", "price", "1", "thresholdPrice", "2"));
        // The fan with STATE 1 gets code 2.
        assertEquals(2, remind(1002900, "o_tmpl_26off", bound));
        assertEquals(3, remind(1002902, "o_tmpl_26", "stockName", "s", "price", "1", "date", "d", "SPPrice", "p", "type",
                "t", "number", "n"));

        // RemindQueue form, with generated keys
        System.setProperty("system.isAutoIncrement", "1");
        try {
            assertEquals(0, remind(1002949, "o_tmpl_26", "keyword1", "1", "keyword2", "2", "keyword3", "3", "time", "t9"));
        } finally {
            System.clearProperty("system.isAutoIncrement");
        }
        // SERIAL_NUM joins account, openid, template key and time: gh_tmpl_26 + o_tmpl_26 +
        // OPENTM206582186 + t9.
        assertEquals("[{s=gh_tmpl_26o_tmpl_26OPENTM206582186t9}]", rows("SELECT SERIAL_NUM S FROM T_WEIXIN_TEMPLATE_QUEUE "
                + "JOIN T_WEIXIN_TEMPLATE_CONTENT USING (QUEUE_ID) WHERE TEMPLATE_ID=126002").toString());
        // The refused calls queued nothing, so template 126001 still has just the row from the
        // first call.
        assertEquals(1, rows("SELECT 1 FROM T_WEIXIN_TEMPLATE_QUEUE WHERE TEMPLATE_ID=126001").size());

        // the stock price reminder goes to the server behind the bus gateway thinkbus
        assertEquals(0, remind(1002948, "o_tmpl_26", "keyword1", "ABC", "keyword2", "10.5", "keyword3", "+3%"));
        // The last request ThinkbusServer received carries the account, openid and three keyword
        // values unchanged.
        DataRow sent = ThinkbusServer.REMINDERS.get(ThinkbusServer.REMINDERS.size() - 1);
        assertEquals("gh_tmpl_26/o_tmpl_26/ABC/10.5/+3%", String.join("/", sent.getString("weixinpk"),
                sent.getString("openid"), sent.getString("keyword1"), sent.getString("keyword2"), sent.getString("keyword3")));
    }
}
