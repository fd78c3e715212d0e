/*
 * Tests template upkeep. The setup adds templates with and without a WeChat template mark; only
 * the one without a mark is queued in the system queue. It then changes and checks the template's
 * parameter relations and deletes the template. Last, it removes several template-library keys,
 * from the library and parameter tables, in one call.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Templates (queued for their WeChat id when it is missing), their parameters, the template library. */
public class TemplatesTest extends FunctionTestBase {

    @Test
    public void templateIsAddedQueuedParameterisedAndDeleted() {
        ok(903803, "weixin_pk", "gh_tmpl_23", "template_key", "TK23", "login_id", "l");
        // Given a mark, TK23b is not queued, so the system queue below holds only TK23.
        ok(903803, "weixin_pk", "gh_tmpl_23", "template_key", "TK23b", "weixin_template_mark", "m");
        // Adding the same key again for the account fails with -90380300.
        assertEquals(-90380300, call(903803, "weixin_pk", "gh_tmpl_23", "template_key", "TK23").getErrorNo());
        assertEquals("[{source_id=TK23}]", rows("SELECT SOURCE_ID FROM T_WEIXIN_SYSTEM_QUEUE WHERE WEIXIN_PK='gh_tmpl_23' "
                + "AND QUEUE_TYPE=8").toString());
        String id = rows("SELECT TEMPLATE_ID FROM T_WEIXIN_TEMPLATE WHERE TEMPLATE_KEY='TK23'").get(0).getString("template_id");
        ok(903921, "id", id, "param_id", "7", "param_id", "8", "param_id", "9");
        // Removing 7 and 9 leaves 8, which keeps ORDERLINE 2, its place in the list given to
        // 903921.
        ok(903920, "id", id, "param_id", "7", "param_id", "9");
        assertEquals("[{p=8/2}]", rows("SELECT CONCAT(PARAM_ID,'/',ORDERLINE) P FROM T_WEIXIN_TEMPLATE_RELATION "
                + "WHERE TEMPLATE_ID=?", id).toString());
        ok(903961, "template_id", id);
        assertEquals(0, rows("SELECT 1 FROM T_WEIXIN_TEMPLATE WHERE TEMPLATE_ID=?", id).size());

        update("INSERT INTO T_WEIXIN_TEMPLATE_LIBRARY (TEMPLATE_KEY) VALUES ('TL23a'), ('TL23b'), ('TL23c')");
        update("INSERT INTO T_WEIXIN_TEMPLATE_PARAM (TEMPLATE_KEY) VALUES ('TL23a'), ('TL23b'), ('TL23c')");
        // Keys are passed comma-separated; TL23c is left out, so its library and parameter rows
        // are the only ones to remain.
        ok(903977, "template_key", "TL23a,TL23b");
        assertEquals("[{k=TL23c}, {k=TL23c}]", rows("SELECT TEMPLATE_KEY K FROM T_WEIXIN_TEMPLATE_LIBRARY WHERE TEMPLATE_KEY "
                + "LIKE 'TL23%' UNION ALL SELECT TEMPLATE_KEY FROM T_WEIXIN_TEMPLATE_PARAM WHERE TEMPLATE_KEY LIKE 'TL23%'").toString());
    }
}
