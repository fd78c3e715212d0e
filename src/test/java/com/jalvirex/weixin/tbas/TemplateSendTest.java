/*
 * Tests the console template send flow. It composes sends for a template whose library text has
 * {{a.DATA}} and {{b.DATA}} slots, edits one send and attaches recipients. It then sends, which
 * queues one message per active recipient with the slots filled in. A recipient whose customer
 * STATE is 1 is not queued, and that send stays unsent. The test ends by deleting the queue row
 * and both sends.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A console template send is composed, given recipients, queued per recipient and deleted. */
public class TemplateSendTest extends FunctionTestBase {
    /**
     * Renders rows as text so that whole result sets compare as one string.
     */
    private static String q(String sql, Object... args) {
        return rows(sql, args).toString();
    }

    @Test
    public void sendIsComposedQueuedPerRecipientAndDeleted() {
        update("INSERT INTO T_WEIXIN_TEMPLATE (TEMPLATE_ID, TEMPLATE_KEY, WEIXIN_PK, WEIXIN_TEMPLATE_MARK) VALUES "
                + "(124001, 'TK24', 'gh_tmpl_24', 'M24')");
        update("INSERT INTO T_WEIXIN_TEMPLATE_LIBRARY VALUES ('TK24', 'n', '{{a.DATA}}-{{b.DATA}}', '')");
        update("INSERT INTO T_WEIXIN_TEMPLATE_PARAM VALUES ('TK24', 1, 'a', '#1'), ('TK24', 2, 'b', '#2')");
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, OPENID, PUBLIC_WEIXIN_PK, STATE) VALUES "
                + "(124001, 'o_tmpl_24', 'gh_tmpl_24', 0), (124002, 'o_tmpl_24off', 'gh_tmpl_24', 1)");
        // An account with no such template gives -90397002.
        assertEquals(-90397002, call(903970, "weixin_pk", "gh_tmpl_x", "template_id", "124001").getErrorNo());
        ok(903970, "weixin_pk", "gh_tmpl_24", "template_id", "124001");
        ok(903970, "weixin_pk", "gh_tmpl_24", "template_id", "124001", "a", "1", "b", "2");
        // Both composed sends, in ID order: ids[0] is the one edited and sent, ids[1] the one
        // whose recipient has left.
        String[] ids = rows("SELECT GROUP_CONCAT(ID ORDER BY ID) I FROM T_WEIXIN_TEMPLATE_SEND WHERE WEIXIN_PK='gh_tmpl_24'")
                .get(0).getString("i").split(",");
        // The edit replaces the values a and b with x and y and sets the link, so the queued
        // content below is x-y and not 1-2.
        ok(903971, "id", ids[0], "weixin_pk", "gh_tmpl_24", "template_id", "124001", "a", "x", "b", "y", "link_url", "u");
        ok(903972, "id", "124001", "msg_id", ids[0]);
        ok(903973, "id", ids[0]);
        String queue = "SELECT CONCAT_WS('/', TOUSER, WEIXIN_TEMPLATE_MARK, LINK_URL, STATE, MSG_CONTENT) R FROM "
                + "T_WEIXIN_TEMPLATE_QUEUE LEFT JOIN T_WEIXIN_TEMPLATE_CONTENT USING (QUEUE_ID) WHERE WEIXIN_PK='gh_tmpl_24'";
        // MSG_CONTENT x-y is the library text {{a.DATA}}-{{b.DATA}} with both slots filled from
        // the send's values.
        assertEquals("[{r=o_tmpl_24/M24/u/0/x-y}]", q(queue));
        String sent = "SELECT SEND_STATE S FROM T_WEIXIN_TEMPLATE_SEND WHERE ID IN (?,?) ORDER BY ID";
        // a recipient who has left is not queued, and the send fails and stays unsent
        ok(903972, "id", "124002", "msg_id", ids[1]);
        assertEquals(-90397301, call(903973, "id", ids[1]).getErrorNo());
        // Only the successful send ids[0] is marked SEND_STATE 1.
        assertEquals("[{s=1}, {s=0}]", q(sent, ids[0], ids[1]));

        // Stripping all non-digits from the rendered single row leaves its QUEUE_ID; this holds
        // only while the account has exactly one queue row.
        ok(903980, "queue_id", q("SELECT QUEUE_ID FROM T_WEIXIN_TEMPLATE_QUEUE WHERE WEIXIN_PK='gh_tmpl_24'").replaceAll("\\D", ""));
        assertEquals("[]", q(queue));
        // Repeating the id parameter deletes several sends in one call.
        ok(903974, "id", ids[0], "id", ids[1]);
        // Both sends and their push-user rows must be gone, so the two empty results join to
        // "[][]".
        assertEquals("[][]", q(sent, ids[0], ids[1]) + q("SELECT 1 FROM T_WEIXIN_TEMPLATE_PUSH_USER WHERE MSG_ID IN (?,?)",
                ids[0], ids[1]));
    }
}
