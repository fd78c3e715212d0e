/*
 * Checks the system task queue: listing pending tasks, claiming them, writing results back to
 * their source rows (a QR ticket and image, or a template mark) and browsing tasks and their log
 * by page. Claiming hands each task out once; a second claim returns nothing. With weixin.isSplit
 * set, the browse calls attach each task creator's name from T_PLAT_USER. A log row whose creator
 * is unknown stays on the page without a name.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

/** System tasks are listed, claimed, written back (QR ticket, template id) and browsed with their log. */
public class SystemQueueTest extends FunctionTestBase {

    /**
     * Total row count, then queue_id and name of the first row on the page, for example
     * "2/127001/L".
     */
    private static String first(DBPage page) {
        DataRow row = page.getData().get(0);
        return page.getTotalRows() + "/" + row.getString("queue_id") + "/" + row.getString("name");
    }

    @Test
    public void tasksAreClaimedOnceWrittenBackAndBrowsed() {
        // Login l_tmpl_27 has the name L, which the listings attach to tasks created under that
        // login.
        update("INSERT INTO T_PLAT_USER VALUES ('u_tmpl_27', 'a_tmpl_27', 'A', 0), ('zz_tmpl_27', 'l_tmpl_27', 'L', 0)");
        update("INSERT INTO T_WEIXIN_QRCODE (CODE_ID, SCENE_ID, WEIXIN_PK) VALUES (127001, 's27', 'gh_tmpl_27')");
        update("INSERT INTO T_WEIXIN_TEMPLATE (TEMPLATE_ID, TEMPLATE_KEY, WEIXIN_PK) VALUES (127001, 'TK27', 'gh_tmpl_27')");
        // Two pending tasks: 127001 of type 4 for QR scene s27, created first, and 127002 of type
        // 8 for template key TK27.
        update("INSERT INTO T_WEIXIN_SYSTEM_QUEUE (QUEUE_ID, WEIXIN_PK, SOURCE_ID, QUEUE_TYPE, STATE, LOGIN_ID, CREATE_DATE) "
                + "VALUES (127002, 'gh_tmpl_27', 'TK27', 8, 0, 'l_tmpl_27', '2026-01-02'), "
                + "(127001, 'gh_tmpl_27', 's27', 4, 0, 'l_tmpl_27', '2026-01-01')");

        List<DataRow> pending = result(ok(1002829, "state", "0", "weixinpk", "gh_tmpl_27"), "results");
        // The older task is listed first.
        assertEquals("127001", pending.get(0).getString("queue_id"));
        List<DataRow> claimed = result(ok(1002830, "weixinpk", "gh_tmpl_27"), "results");
        assertEquals(2, claimed.size());
        // Both tasks are already claimed, so a second claim returns null.
        assertNull(result(ok(1002830, "weixinpk", "gh_tmpl_27"), "results"));

        for (DataRow task : claimed) {
            // Every field is sent for both tasks, and each type writes only its own target. The
            // remark carries the queue type, so the log check below can tell the tasks apart.
            ok(1002831, "queue_id", task.getString("queue_id"), "state", "2", "queue_type", task.getString("queue_type"),
                    "source_id", task.getString("source_id"), "weixin_pk", "gh_tmpl_27", "ticket", "tk", "image_path", "i",
                    "weixin_template_mark", "wx", "remark", "r" + task.getString("queue_type"));
        }
        assertEquals("[{t=tk/i}][{t=wx}]", rows("SELECT CONCAT(TICKET,'/',IMAGE_PATH) T FROM T_WEIXIN_QRCODE WHERE CODE_ID=127001")
                + "" + rows("SELECT WEIXIN_TEMPLATE_MARK T FROM T_WEIXIN_TEMPLATE WHERE TEMPLATE_ID=127001"));
        // Without queue_id the write-back is refused with -100283101.
        assertEquals(-100283101, call(1002831, "state", "2").getErrorNo());

        // Two tasks are done; page 2 of one row holds the older task, 127001.
        assertEquals("2/127001/L", first(result(ok(903844, "weixinpk", "gh_tmpl_27", "state", "2", "page", "2",
                "numPerPage", "1"), "results")));
        // split databases: a name is found whatever page its platform user is on
        System.setProperty("weixin.isSplit", "1");
        try {
            assertEquals("2/127002/L", first(result(ok(903844, "weixinpk", "gh_tmpl_27", "page", "1", "numPerPage", "1"),
                    "results")));
            DBPage log = result(ok(903845, "weixinpk", "gh_tmpl_27", "type", "4", "page", "1", "numPerPage", "1"), "results");
            // The type-4 log has one row, with remark r4 from the write-back.
            assertEquals("1/127001/L/r4", first(log) + "/" + log.getData().get(0).getString("remark"));
            // a log row whose user is unknown stays on the page, without a name
            update("INSERT INTO T_WEIXIN_SYSTEM_QUEUE (QUEUE_ID, WEIXIN_PK, QUEUE_TYPE, LOGIN_ID) VALUES (127003, 'gh_tmpl_27', 4, 'n27')");
            update("INSERT INTO T_WEIXIN_SYSTEM_QUEUE_LOG VALUES (127903, 127003, 'r', '2026-01-01')");
            log = result(ok(903845, "weixinpk", "gh_tmpl_27", "type", "4", "page", "1", "numPerPage", "2"), "results");
            // The row for unknown login n27 raises the total to 2 and still appears on the page.
            assertEquals("2/127001/L/2", first(log) + "/" + log.getData().size());
            // Three tasks are listed now that 127003 exists.
            assertEquals(3, ((DBPage) result(ok(903844, "weixinpk", "gh_tmpl_27", "page", "1", "numPerPage", "3"), "results"))
                    .getData().size());
        } finally {
            System.clearProperty("weixin.isSplit");
        }
    }
}
