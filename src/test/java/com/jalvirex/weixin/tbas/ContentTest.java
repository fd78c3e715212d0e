/*
 * Covers materials (multi-item image-text messages and their managers), turning articles into
 * material, showing articles and materials to fans, the FAQ catalog tree, and QR codes with their
 * scan statistics. Each step is checked through function answers and direct queries on the test
 * database. The col helper flattens an answer into one string, so a whole row order can be
 * asserted at once; FansTest reuses it. Each test keeps to its own weixin_pk and fixed IDs, so
 * rows left by other tests in the shared database don't interfere.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.ResultVo;

/** Materials, content for fans, FAQ, QR codes. */
public class ContentTest extends FunctionTestBase {
    /**
     * Reaches items through their material's weixin_pk and orders them by ORDERLINE, so index 0 is
     * the first item.
     */
    private static final String ITEMS = "SELECT I.* FROM T_WEIXIN_MATERIAL_IMG_MSG I, T_WEIXIN_MATERIAL M WHERE "
            + "I.MATERIAL_ID=M.ID AND M.WEIXIN_PK=? ORDER BY I.ORDERLINE";

    /** The column of each answered row, concatenated ("" for no rows). */
    static String col(ResultVo vo, String column) {
        StringBuilder text = new StringBuilder();
        List<DataRow> rows = result(vo, "results");
        // A null result set counts as no rows, so col answers an empty string instead of throwing.
        for (DataRow row : rows == null ? java.util.Collections.<DataRow>emptyList() : rows) {
            text.append(row.getString(column));
        }
        return text.toString();
    }

    @Test
    public void materialsAndManagersAndArticlesAsMaterial() {
        // msg_num_array lists the item indexes and each index has its own titleN field, so 0,1
        // with title0 and title1 makes a two-item material.
        ok(903911, "weixin_pk", "gh_content_7", "material_fun_type", "0", "material_type", "2", "msg_num_array", "0,1",
                "title0", "a", "title1", "b");
        String id = rows("SELECT ID FROM T_WEIXIN_MATERIAL WHERE WEIXIN_PK='gh_content_7'").get(0).getString("id");
        String first = rows(ITEMS, "gh_content_7").get(0).getString("id");
        // Item 0 is kept by passing its id as imgTextId0, while item 1 gets no id; below, item 0
        // is expected to keep its id with the new title, with two items in all.
        ok(903912, "id", id, "weixin_pk", "gh_content_7", "material_fun_type", "0", "material_type", "2",
                "msg_num_array", "0,1", "imgTextId0", first, "title0", "a2", "title1", "c");
        List<DataRow> items = rows(ITEMS, "gh_content_7");
        assertEquals(first + "a2c2", items.get(0).getString("id") + items.get(0).getString("title")
                + items.get(1).getString("title") + items.size());
        // Two managers are assigned in one call through the repeated user_id, then one is removed,
        // leaving one row.
        ok(903918, "id", id, "user_id", "u1", "user_id", "u2");
        ok(903917, "id", id, "user_id", "u1");
        assertEquals(1, rows("SELECT * FROM T_WEIXIN_MATERIAL_MANAGE WHERE MATERIAL_ID=?", id).size());
        // Deleting the material must also remove its items and manager rows, so both counts sum to
        // zero.
        ok(903913, "id", id);
        assertEquals(0, rows(ITEMS, "gh_content_7").size()
                + rows("SELECT * FROM T_WEIXIN_MATERIAL_MANAGE WHERE MATERIAL_ID=?", id).size());
        // This add omits weixin_pk and must fail with -90391101.
        assertEquals(-90391101, call(903911, "material_fun_type", "0", "material_type", "2", "right_type", "2",
                "msg_num_array", "0", "title0", "a", "content0", "c").getErrorNo());

        // Both articles sit in catalog 7001, whose small image becomes the item picture; 7001 has
        // an empty brief and a long body, 7002 has a brief.
        update("INSERT INTO T_CATALOG (CATALOG_ID, SMALL_IMAGE) VALUES (7001, 's.png')");
        update("INSERT INTO T_ARTICLE (ARTICLE_ID, TITLE, BRIEF, CATALOG_ID, CREATE_DATE) VALUES "
                + "(7001, 'A1', '', 7001, '2026-01-01'), (7002, 'A2', 'b2', 7001, '2026-01-02')");
        update("INSERT INTO T_ARTICLE_CONTENT VALUES (7001, '<p>0123456789012345678901234567890123</p>')");
        // Article 7002 has no content row yet, so turning it into material fails with -90381601;
        // once its content is inserted, both articles go in with one call.
        assertEquals(-90381601, call(903816, "article_id", "7002", "weixin_pk", "gh_content_7a").getErrorNo());
        update("INSERT INTO T_ARTICLE_CONTENT VALUES (7002, 'c2')");
        ok(903816, "article_id", "7001,7002", "weixin_pk", "gh_content_7a");
        DataRow item = rows(ITEMS, "gh_content_7a").get(1);
        // The second item is article 7001's: with an empty brief, its description is the content
        // without tags, cut to 30 characters and followed by ..., so the 34 digits become
        // 012345678901234567890123456789...
        assertEquals("s.png 012345678901234567890123456789...", item.getString("picurl") + " "
                + item.getString("description"));
    }

    @Test
    public void articlesAndMaterialsAreShownToFans() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, ACCOUNT_NAME) VALUES (8001, 'gh_content_8', 'A8')");
        // 8001 and 8002 have STATE 3, 8003 has STATE 1; only 8001 has IS_HEAD 1 and an HTML brief.
        update("INSERT INTO T_ARTICLE (ARTICLE_ID, BRIEF, CATALOG_ID, STATE, IS_HEAD, PUBLISH_DATE) VALUES "
                + "(8001, '<b>x</b>', 8001, 3, 1, '2026-01-01'), (8002, '', 8002, 3, 0, '2026-01-02'), "
                + "(8003, '', 8001, 1, 0, '2026-01-03')");
        // A | separates catalog ids; with no filter, all three articles come back newest publish
        // date first.
        assertEquals("800380028001", col(ok(1002848, "catalog_id", "8001|8002"), "article_id"));
        // isPublish drops 8003 (STATE 1) and number caps the list at one, leaving the newer 8002.
        assertEquals("8002", col(ok(1002848, "catalog_id", "8001|8002", "isPublish", "1", "number", "1"), "article_id"));
        assertEquals("8001", col(ok(1002848, "catalog_id", "8001|8002", "isHead", "1"), "article_id"));
        DataRow article = result(ok(1002849, "articleId", "8001", "weixinpk", "gh_content_8"), "results");
        // The brief comes back without its HTML tags and is joined with the account name found by
        // weixinpk.
        assertEquals("x A8", article.getString("brief") + " " + article.getString("account_name"));
        // An article id with no row fails with -100284901.
        assertEquals(-100284901, call(1002849, "articleId", "8999").getErrorNo());
        update("INSERT INTO T_WEIXIN_MATERIAL (ID, WEIXIN_PK) VALUES (8001, 'gh_content_8')");
        // 8001 has ORDERLINE 1 and is expected first in the list below, although it is inserted
        // second.
        update("INSERT INTO T_WEIXIN_MATERIAL_IMG_MSG (ID, MATERIAL_ID, ORDERLINE, CONTENT) VALUES "
                + "(8002, 8001, 2, 'c2'), (8001, 8001, 1, '<p>abc</p>')");
        assertEquals("gh_content_8", col(ok(1002817, "materialId", "8001"), "weixin_pk"));
        assertEquals("80018002", col(ok(1002818, "materialId", "8001"), "id"));
        // The item's description is its content without tags, e.g. <p>abc</p> gives abc; an id
        // with no row fails with -100285001.
        assertEquals("abc", ((DataRow) result(ok(1002850, "id", "8001"), "results")).getString("description"));
        assertEquals(-100285001, call(1002850, "id", "8999").getErrorNo());
    }

    @Test
    public void faqIsSearchedListedAndDeleted() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK) VALUES (9001, 'gh_content_9')");
        update("INSERT INTO T_WEIXIN_ACCOUNT_MANAGER (WEIXIN_PK, USER_ID) VALUES ('gh_content_9', 'u_content_9')");
        // Catalog 9001 hangs under the account root (PARENT_ID is the pk) and 9002 under 9001;
        // info 9003 sits directly at the root.
        update("INSERT INTO T_WEIXIN_FAQ_CATALOG (CATALOG_ID, PARENT_ID, WEIXINPK, ORDERLINE) VALUES "
                + "(9001, 'gh_content_9', 'gh_content_9', 1), (9002, '9001', 'gh_content_9', 2)");
        update("INSERT INTO T_WEIXIN_FAQ_INFO (INFO_ID, KEYWORD, CATALOG_ID) VALUES (9001, 'open account', '9001'), "
                + "(9002, 'transfer', '9002'), (9003, 'hello', 'gh_content_9')");
        // The keyword open finds info 9001, while the partial word ope finds nothing.
        assertEquals("9001", col(ok(1002819, "keyword", "open", "weixinpk", "gh_content_9"), "info_id"));
        assertEquals("", col(ok(1002819, "keyword", "ope", "weixinpk", "gh_content_9"), "info_id"));
        // pid 9001 lists its child catalogs, only 9002.
        assertEquals("9002", col(ok(1002847, "weixinpk", "gh_content_9", "pid", "9001"), "catalog_id"));
        // By user_id the tree starts at the accounts the user manages, marked isparent true; by id
        // it lists that account's top catalogs, only 9001.
        assertEquals("true", col(ok(903978, "user_id", "u_content_9"), "isparent"));
        assertEquals("9001", col(ok(903978, "id", "gh_content_9"), "id"));
        // Deleting the account root node fails with -90397899.
        assertEquals(-90397899, call(903979, "id", "gh_content_9", "weixinpk", "gh_content_9").getErrorNo());
        ok(903979, "id", "9002", "weixinpk", "gh_content_9");
        // After catalog 9002 is deleted, the unfiltered list holds only 9001 and 9003, so info
        // 9002 went with its catalog.
        assertEquals("90019003", col(ok(1002819, "weixinpk", "gh_content_9"), "info_id"));
    }

    @Test
    public void qrCodeIsAddedEditedFoundAndScanned() {
        // The scene id is sent with spaces around it, and the queue check below expects it stored
        // as 10, with create_ip kept in the queue row.
        ok(903906, "scene_id", " 10 ", "weixin_pk", "gh_content_10", "ip", "1.1.1.1");
        ok(903906, "scene_id", "11", "weixin_pk", "gh_content_10");
        // A second code with scene 10 for the same pk fails with -90390602; a blank scene id fails
        // with -90390603.
        assertEquals(-90390602, call(903906, "scene_id", "10", "weixin_pk", "gh_content_10").getErrorNo());
        assertEquals(-90390603, call(903906, "scene_id", " ", "weixin_pk", "gh_content_10").getErrorNo());
        String code = col(ok(1002814, "weixin_pk", "gh_content_10", "scene_id", "10"), "code_id");
        // Moving the code to scene 12 keeps its code_id; moving it to scene 11, which is already
        // taken, fails with -90396403.
        ok(903964, "code_id", code, "scene_id", "12", "weixin_pk", "gh_content_10");
        assertEquals(code, col(ok(1002814, "scene_id", "12", "weixin_pk", "gh_content_10"), "code_id"));
        assertEquals(-90396403, call(903964, "code_id", code, "scene_id", "11", "weixin_pk", "gh_content_10")
                .getErrorNo());
        // Each successful add or edit queues one type 4 row with the scene as SOURCE_ID, so the
        // three calls (10, 11, then the edit to 12) give three rows in that order.
        List<DataRow> queue = rows("SELECT SOURCE_ID, CREATE_IP FROM T_WEIXIN_SYSTEM_QUEUE WHERE "
                + "WEIXIN_PK='gh_content_10' AND QUEUE_TYPE=4 AND STATE=0 ORDER BY QUEUE_ID");
        assertEquals("3 10 1.1.1.1 12", queue.size() + " " + queue.get(0).getString("source_id") + " "
                + queue.get(0).getString("create_ip") + " " + queue.get(2).getString("source_id"));
        // A scan event for the code adds one statistics row.
        ok(1002815, "code_id", code, "event", "SCAN", "weixin_pk", "gh_content_10");
        assertEquals(1, rows("SELECT * FROM T_WEIXIN_QRCODE_STAT WHERE CODE_ID=? AND EVENT='SCAN'", code).size());
        // An unknown column makes the statistics call fail with -100281599.
        assertEquals(-100281599, call(1002815, "no_column", "x").getErrorNo());
    }
}
