/*
 * Tests the custom menu, the keyword-command tree and the bot look-ups. Each test uses its own
 * account key (P, C or B), so one test's rows never match another test's queries. The menu test
 * checks depth and width limits, key uniqueness and publishing to the system queue. The command
 * test checks route, level and node type as children come and go, and the bot test reads orders,
 * events and menus and counts a menu click.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DataRow;

/** Custom menu, keyword commands, and the bot's look-ups and menu clicks. */
public class MenusCommandsTest extends FunctionTestBase {
    static final String P = "gh_acct_m", C = "gh_acct_c", B = "gh_acct_b";

    /**
     * Maps each row to name:field and prints the list in the result's order, e.g. [m1:true,
     * m2:false].
     */
    static String ids(List<DataRow> list, String field) {
        return list.stream().map(r -> r.getString("name") + ":" + r.getString(field)).toList().toString();
    }

    @Test
    public void menuKeepsItsRulesAndIsPublished() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK) VALUES (1181014, ?)", P);
        // A top-level menu: its ROUTE is P|id, and its creation is logged with TYPE 0 under
        // login_id me.
        ok(903800, "parent_id", P, "weixin_pk", P, "menu_name", "m1", "menu_type", "0", "menu_key", "acct_k1",
                "orderline", "0", "material_id", "55", "login_id", "me");
        String m1 = one("SELECT ID FROM T_WEIXIN_MENU WHERE MENU_KEY='acct_k1'");
        assertEquals(P + "|" + m1 + "/0/55/me", one("SELECT CONCAT(ROUTE,'/',ORDERLINE,'/',MATERIAL_ID,'/',(SELECT "
                + "CREATE_BY FROM T_WEIXIN_MENU_LOG WHERE WEIXINPK=? AND TYPE=0)) FROM T_WEIXIN_MENU WHERE ID=?", P, m1));
        ok(903901, "parent_id", P, "weixin_pk", P, "menu_name", "m2", "menu_type", "1", "menu_link", "https://x");
        ok(903901, "parent_id", P, "weixin_pk", P, "menu_name", "m3", "menu_type", "2");
        assertEquals(-90380004, err(903800, "parent_id", P, "weixin_pk", P, "menu_type", "0"));
        assertEquals(-90380002, err(903800, "parent_id", m1, "weixin_pk", P, "menu_type", "0", "menu_key", "acct_k1"));
        assertEquals(-90380006, err(903800, "parent_id", m1, "weixin_pk", P, "menu_type", "1", "menu_link", "x"));
        // Five children fit under m1; a sixth is refused, and so is a child of s1, which would be
        // a third level.
        for (int i = 1; i <= 5; i++) {
            ok(903800, "parent_id", m1, "weixin_pk", P, "menu_name", "s" + i, "menu_type", "0");
        }
        assertEquals(-90380005, err(903800, "parent_id", m1, "weixin_pk", P, "menu_type", "0"));
        String s1 = one("SELECT ID FROM T_WEIXIN_MENU WHERE PARENT_ID=? AND MENU_NAME='s1'", m1);
        assertEquals(-90380003, err(903800, "parent_id", s1, "weixin_pk", P, "menu_type", "0"));
        // s1 cannot take key acct_k1, which m1 already uses.
        assertEquals(-90380202, err(903802, "id", s1, "weixin_pk", P, "menu_type", "0", "menu_key", "acct_k1"));
        ok(903801, "id", s1, "weixin_pk", P);
        assertEquals(-90396203, err(903962, "id", s1));
        // Only m1 has children, so only m1 is marked as a parent.
        assertEquals("[m1:true, m2:false, m3:false]", ids(result(ok(903993, "id", P), "results"), "isparent"));
        // Publishing queues one row of QUEUE_TYPE 1 for P; publishing with a menu id in place of
        // the account is refused.
        ok(903960, "id", P, "weixin_pk", P);
        assertEquals("1", one("SELECT GROUP_CONCAT(QUEUE_TYPE) FROM T_WEIXIN_SYSTEM_QUEUE WHERE SOURCE_ID=?", P));
        assertEquals(-90396002, err(903960, "id", m1, "weixin_pk", P));
    }

    @Test
    public void commandsFormATreeAndParentsTurnBackIntoLeaves() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK) VALUES (1181015, ?)", C);
        // ids 0 and 1 name the tree's root and account nodes (903969 refuses to delete their children)
        update("INSERT IGNORE INTO T_SYS_SEQUENCE VALUES ('T_WEIXIN_ORDER', 1)");
        // c1 is the only command of account C at this point, so the next query finds its id.
        ok(903908, "parent_id", C, "weixin_pk", C, "name", "c1");
        String c1 = one("SELECT ID FROM T_WEIXIN_ORDER WHERE WEIXIN_PK=?", C);
        ok(903908, "parent_id", c1, "weixin_pk", C, "name", "c2", "order_key", "k");
        String c2 = one("SELECT ID FROM T_WEIXIN_ORDER WHERE NAME='c2'");
        // c2's route runs from the account through c1 at level 2, and c1 becomes a parent with
        // NODE_TYPE 0.
        assertEquals(C + "|" + c1 + "|" + c2 + "/2/0", one("SELECT CONCAT(C.ROUTE,'/',C.ORDER_LEVEL,'/',"
                + "P.NODE_TYPE) FROM T_WEIXIN_ORDER C, T_WEIXIN_ORDER P WHERE C.ID=? AND P.ID=?", c2, c1));
        assertEquals("[c1:true]", ids(result(ok(903981, "id", C), "results"), "isparent"));
        ok(903968, "id", c2, "weixin_pk", C, "name", "c2b");
        assertEquals("[c2b:false]", ids(result(ok(903981, "id", c1), "results"), "isparent"));
        // The account node itself cannot be edited, c1 cannot be deleted while c2 sits under it,
        // and id -1 is refused.
        assertEquals(-90396802, err(903968, "id", C, "weixin_pk", C));
        assertEquals(-90396903, err(903969, "id", c1));
        assertEquals(-90396904, err(903969, "id", "-1"));
        // Deleting c2, c1's last child, turns c1 back to NODE_TYPE 1.
        ok(903969, "id", c2);
        assertEquals("1", one("SELECT NODE_TYPE FROM T_WEIXIN_ORDER WHERE ID=?", c1));
        // Without parent_id the add fails.
        assertEquals(-90390801, err(903908, "weixin_pk", C));
    }

    @Test
    public void botFindsCommandsEventsAndMenusAndClicksAreCounted() {
        update("INSERT INTO T_WEIXIN_ORDER (ID, WEIXIN_PK, NAME, IS_ORDER, ORDER_KEY) VALUES (1181016,?,'o','1','2')", B);
        update("INSERT INTO T_WEIXIN_GLOB_ORDER VALUES (1181016,?,'m','0',2,'g2'),(1181017,?,'m','1',1,'g1')", B, B);
        update("INSERT INTO T_WEIXIN_SYSTEM_EVENT VALUES ('s',?,'2026-01-01'),('s',?,'2026-02-01')", B, B);
        update("INSERT INTO T_WEIXIN_MENU (ID, WEIXIN_PK, MENU_NAME, MENU_KEY) VALUES (1181016,?,'n','http://a/p')", B);
        assertEquals("[o:2]", ids(result(ok(1002803, "is_order", "1", "weixin_pk", B), "results"), "order_key"));
        // g1 is listed before g2 although it was inserted after it; is_hide comes from the seeded
        // '1' and '0'.
        assertEquals("[g1:1, g2:0]", ids(result(ok(1002807, "weixin_pk", B), "results"), "is_hide"));
        assertTrue(String.valueOf((Object) result(ok(1002808), "results")).contains(B));
        // Events come back newest first, so the later of the two seeded rows is at index 0.
        List<DataRow> events = result(ok(1002804, "event", "s", "weixin_pk", B), "results");
        // The menu key is an OAuth authorize address whose URL-encoded redirect_uri decodes to the
        // MENU_KEY stored for menu 1181016, and the look-up finds exactly that one menu.
        List<DataRow> menu = result(ok(1002805, "weixin_pk", B, "menu_key", "https://open.weixin.qq.com/connect/"
                + "oauth2/authorize?appid=w&redirect_uri=http%3A%2F%2Fa%2Fp&response_type=code"), "results");
        assertEquals("2026-02-01/1181016/1", events.get(0).getString("create_date") + "/" + menu.get(0).getString("id")
                + "/" + menu.size());
        // the bot sends the row's column names; the click report counts them
        ok(1002806, "menu_id", "1181016", "public_weixin_pk", B, "create_date", "2026-01-01 10:00:00");
        // The click counts once for menu n from the given start day on.
        assertEquals("[n:1]", ids(result(ok(903924, "weixinPk", B, "startDate", "2026-01-01"), "results"), "count_num"));
        // An unknown column name makes the insert fail with -100280699.
        assertEquals(-100280699, err(1002806, "no_such_column", "1"));
    }
}
