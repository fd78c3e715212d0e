/*
 * Tests fan profiles (save, filtered query, update, unbind, paged lists), branch coordinates and
 * fan locations, and fan groups with membership and deletion. fans() appends the account key to
 * any filter pairs and returns the matching openids joined through ContentTest.col, so a whole
 * filtered result compares as one string. Rows are written by the functions or seeded by direct
 * inserts, then read back both ways.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.jalvirex.weixin.tbas.ContentTest.col;

import java.net.URLEncoder;

import org.junit.Test;

import com.jalvirex.base.jdbc.DBPage;

/** Fan profiles, branches and locations, fan groups. */
public class FansTest extends FunctionTestBase {
    private static final String PK = "gh_content_11";

    private static String fans(String... filters) {
        // Copies the filters into an array two longer and fills the last two slots, e.g. (isbind,
        // 1) becomes (isbind, 1, weixin_pk, gh_content_11).
        String[] args = java.util.Arrays.copyOf(filters, filters.length + 2);
        args[filters.length] = "weixin_pk";
        args[filters.length + 1] = PK;
        return col(ok(1002811, args), "openid");
    }

    @Test
    public void fanIsSavedQueriedUpdatedAndUnbound() {
        ok(1002810, "openid", "o1", "public_weixin_pk", PK, "zj_account", "Z1", "branchno", "B1", "nickname", "n");
        // Saving the same openid again updates the row: o1 keeps its account, branch and nickname
        // and gains city SZ.
        ok(1002810, "openid", "o1", "public_weixin_pk", PK, "city", "SZ");
        ok(1002810, "openid", "o2", "public_weixin_pk", PK);
        // o1 has a zj_account and passes isbind 1; o2 has neither an account nor a nickname.
        assertEquals("o1", fans("isbind", "1", "branchno", "B1", "hasNickName", "1"));
        assertEquals("SZ", rows("SELECT CITY FROM T_WEIXIN_CUSTOMER WHERE OPENID='o1' AND PUBLIC_WEIXIN_PK=?", PK)
                .get(0).getString("city"));
        assertEquals("o2", fans("isbind", "0", "hasNickName", "0"));
        ok(1002812, "openid", "o2", "public_weixin_pk", PK, "state", "1", "nickname", "m");
        // After the update, both fans have nicknames and only o2 has state 1.
        assertEquals("o1o2 o2", fans("hasNickName", "1") + " " + fans("state", "1"));
        ok(1002820, "openid", "o1", "weixin_pk", PK);
        // Once o1 is unbound, no fan passes isbind 1.
        assertEquals("", fans("isbind", "1"));
        DBPage page = result(ok(1002860, "weixin_pk", PK, "isbind", "0", "pageSize", "1"), "results");
        // pageSize 1 puts one row on the page, while the total still counts both unbound fans.
        assertEquals("2 1", page.getTotalRows() + " " + page.getData().size());
        ok(1002810, "openid", "o3", "public_weixin_pk", PK);
        assertEquals("o3", col(ok(1002861, "weixin_pk", PK), "openid"));
        // Saving without public_weixin_pk fails with -100281001; an unknown column fails with
        // -100281099.
        assertEquals(-100281001, call(1002810, "openid", "o9").getErrorNo());
        assertEquals(-100281099, call(1002810, "openid", "o9", "public_weixin_pk", PK, "no_column", "").getErrorNo());
        assertEquals(-100281201, call(1002812, "public_weixin_pk", PK).getErrorNo());
        assertEquals(-100282099, call(1002820, "openid", "o9", "weixin_pk", PK).getErrorNo());
    }

    @Test
    public void branchesAndLocations() throws Exception {
        update("INSERT INTO T_WEIXIN_BRANCH (BRANCHID, BRANCHNO, BRANCHNAME) VALUES ('c12', 'C12', 'Futian12')");
        // The list is URL-encoded JSON whose entries set lat and lnt per branchid; the branch is
        // then found by name with lat 22.5.
        ok(1002842, "lantjsonlist", URLEncoder.encode("[{\"branchid\":\"c12\",\"lat\":\"22.5\",\"lnt\":\"1\"}]", "utf-8"));
        assertEquals("22.5", col(ok(1002809, "keyword", "Futian12"), "lat"));
        // Text that isn't JSON must fail with a non-zero error.
        assertNotEquals(0, call(1002842, "lantjsonlist", "not json").getErrorNo());
        update("INSERT INTO T_WEIXIN_LOCATION_SET (WEIXIN_PK) VALUES ('gh_content_12')");
        assertEquals("gh_content_12", col(ok(1002816, "weixin_pk", "gh_content_12"), "weixin_pk"));
        ok(1002843, "openid", "o12", "weixin_pk", "gh_content_12", "label", "home");
        assertEquals(1, rows("SELECT * FROM T_WEIXIN_CUSTOMER_LOCATION WHERE LABEL='home' AND OPENID='o12'").size());
        // An unknown column fails with -100284399.
        assertEquals(-100284399, call(1002843, "openid", "o12", "no_column", "x").getErrorNo());
    }

    @Test
    public void fansAreGroupedListedAndTheGroupDeleted() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, ACCOUNT_TYPE) VALUES (13001, 'gh_content_13', 0)");
        update("INSERT INTO T_WEIXIN_ACCOUNT_MANAGER (WEIXIN_PK, USER_ID) VALUES ('gh_content_13', 'u_content_13')");
        // 13001 and 13003 have USEIN 0 and 13002 has 1; only the USEIN 0 groups are listed below.
        update("INSERT INTO T_WEIXIN_CUSTOMER_GROUP (GROUP_ID, WEIXIN_PK, USEIN) VALUES "
                + "(13001, 'gh_content_13', 0), (13002, 'gh_content_13', 1), (13003, 'gh_content_13', 0)");
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, OPENID, STATE) VALUES (13001, 'o13a', 0), (13002, 'o13b', 1)");
        // By user_id the tree starts at the accounts the user manages, marked isparent true; by id
        // it lists that account's groups.
        assertEquals("true", col(ok(903804, "user_id", "u_content_13"), "isparent"));
        assertEquals("1300113003", col(ok(903804, "id", "gh_content_13"), "group_id"));
        assertEquals("1300113003", col(ok(903909, "id", "gh_content_13"), "group_id"));
        // id and group_id pair up by position, here customers 13001 and 13002 both into group
        // 13001.
        ok(903976, "id", "13001,13002", "group_id", "13001,13001");
        // Customer 13001 into group 13003 is new, while 13002 into 13001 repeats the call above,
        // hence one added and one already there.
        assertEquals("添加成功[1]人！  [1]人已存在！ ",
                ok(903976, "id", "13001,13002", "group_id", "13003,13001").getErrorMsg());
        // Fewer group ids than customer ids fails with -90397601.
        assertEquals(-90397601, call(903976, "id", "13001,13002", "group_id", "13003").getErrorNo());
        // Group 0, the account root, is refused by message while the call still answers success.
        assertEquals("公众号根节点无法添加！", ok(903976, "id", "13001", "group_id", "0").getErrorMsg());
        // o13b is also in group 13001 but isn't listed; it alone has STATE 1.
        assertEquals("o13a", col(ok(1002837, "groupId", "13001"), "openid"));
        // Deleting the group removes it and its member rows; deleting group 0 answers -1.
        ok(903975, "group_id", "13001");
        assertEquals(0, rows("SELECT * FROM T_WEIXIN_CUSTOMER_GROUP_USER WHERE GROUP_ID=13001").size()
                + rows("SELECT * FROM T_WEIXIN_CUSTOMER_GROUP WHERE GROUP_ID=13001").size());
        assertEquals(-1, call(903975, "group_id", "0").getErrorNo());
    }
}
