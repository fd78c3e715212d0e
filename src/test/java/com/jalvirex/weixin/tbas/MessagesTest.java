/*
 * Tests how incoming messages, their media and operator replies are stored. Saving a message also
 * creates the customer row, and media rows are listed until their status is set. Replies are
 * queued for sending and recorded, and they are refused once the fan's last message is old.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.base.util.DateHelper;

/** Incoming messages and media; operator replies within 48 hours. */
public class MessagesTest extends FunctionTestBase {

    @Test
    public void messageIsSavedFoundAndItsMediaUpdated() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, APPID) VALUES (14001, 'gh_msg_14', 'app14')");
        String now = DateHelper.formatDate(new java.util.Date());
        // Saving a message from an unknown openid also adds a customer row with STATE 0.
        ok(1002801, "public_weixin_pk", "gh_msg_14", "open_id", "o14", "message", "m14", "type", "4", "create_time", now);
        assertEquals(1, rows("SELECT * FROM T_WEIXIN_CUSTOMER WHERE OPENID='o14' AND STATE=0").size());
        String id = ((List<DataRow>) result(ok(1002824, "dateTime", now, "content", "m14"), "results")).get(0)
                .getString("id");
        // The message's media is listed with the account's appid until 1002856 sets media_status
        // 1; after that the list is empty.
        List<DataRow> media = result(ok(1002855, "weixin_pk", "gh_msg_14"), "results");
        assertEquals("app14", media.get(0).getString("appid"));
        ok(1002856, "id", id, "type", "4", "picurl", "p14", "media_status", "1");
        assertEquals("p14", rows("SELECT PICURL FROM T_WEIXIN_MESSAGE WHERE ID=?", id).get(0).getString("picurl"));
        assertEquals(0, ((List<?>) result(ok(1002855, "weixin_pk", "gh_msg_14"), "results")).size());
        // Without id the update fails with -100285599; an unknown column makes 1002801 fail with
        // -100280199.
        assertEquals(-100285599, call(1002856, "type", "4").getErrorNo());
        assertEquals(-100280199, call(1002801, "no_column", "x").getErrorNo());
        ok(1002802, "open_id", "o14", "inputContent", "left14");
        assertEquals(1, rows("SELECT * FROM T_WEIXIN_LEAVE_MSG WHERE INPUTCONTENT='left14'").size());
    }

    @Test
    public void replyIsQueuedAndRecorded() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, VERIFY) VALUES (15001, 'gh_msg_15', 0)");
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, OPENID, PUBLIC_WEIXIN_PK, FAKEID) VALUES "
                + "(15001, 'o15', 'gh_msg_15', 'fake15'), (15002, 'o15old', 'gh_msg_15', 'f')");
        // 15001 is an hour old, and 15002 is long past the reply window.
        update("INSERT INTO T_WEIXIN_MESSAGE (ID, PUBLIC_WEIXIN_PK, OPEN_ID, CREATE_TIME, MSG_TYPE) VALUES "
                + "(15001, 'gh_msg_15', 'o15', ?, 0), (15002, 'gh_msg_15', 'o15old', '2020-01-01 00:00:00', 0)",
                DateHelper.formatDate(new java.util.Date(System.currentTimeMillis() - 3600000L)));
        // The reply goes to the queue as type 5 and the chat message as type 6, both addressed to
        // the FAKEID fake15 rather than the openid.
        ok(903910, "public_weixin_pk", "gh_msg_15", "open_id", "o15", "message", "r15", "id", "15001", "login_id", "op");
        ok(903922, "weixin_pk", "gh_msg_15", "openid", "o15", "message", "c15", "login_id", "op");
        assertEquals("[5 fake15 r15, 6 fake15 c15]", rows("SELECT CONCAT(QUEUE_TYPE,' ',TOUSER,' ',MESSAGE) Q "
                + "FROM T_WEIXIN_SYSTEM_QUEUE WHERE WEIXIN_PK='gh_msg_15' ORDER BY 1").stream()
                .map(r -> r.getString("q")).toList().toString());
        // Three rows must exist: the original message marked STATE 2, the reply saved as MSG_TYPE
        // 2 by op, and the chat message as a leave-message row of TYPE 1.
        assertEquals(3, rows("SELECT ID FROM T_WEIXIN_MESSAGE WHERE ID=15001 AND STATE=2 UNION ALL SELECT ID FROM "
                + "T_WEIXIN_MESSAGE WHERE MESSAGE='r15' AND MSG_TYPE=2 AND REPLY_USER='op' UNION ALL SELECT "
                + "SERI_NUM FROM T_WEIXIN_LEAVE_MSG WHERE OPENID='o15' AND TYPE=1 AND MESSAGE='c15'").size());
        // A 601-character reply is refused, and so is one to o15old, whose only message is old.
        assertEquals(-90391001, call(903910, "public_weixin_pk", "gh_msg_15", "open_id", "o15",
                "message", "x".repeat(601)).getErrorNo());
        assertEquals(-90391003, call(903910, "public_weixin_pk", "gh_msg_15", "open_id", "o15old",
                "message", "late").getErrorNo());
    }
}
