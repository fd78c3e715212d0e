/*
 * Checks the generic data functions that take a table name or raw SQL from the caller. They cover
 * inserts with a sequence column, updates by one or several identifying columns, list, page,
 * single-value and count queries, and a dispatcher driven by sqlType. A fan's stock watch-list is
 * then added to, listed by market and removed from. Both tests use the same table and are kept
 * apart by weixin_pk.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

/** Generic inserts, updates and queries for business callers; a fan's stock watch-list. */
public class DataAccessTest extends FunctionTestBase {
    /**
     * Q lists one account's stocks by code, so the expected order a, b, c comes from the codes,
     * not from insertion.
     */
    private static final String T = "T_WEIXIN_OPTIONAL_STOCK", Q = "SELECT STOCKCODE, MARKET FROM " + T
            + " WHERE WEIXIN_PK=? ORDER BY STOCKCODE";

    @Test
    public void rowsAreInsertedUpdatedAndQueried() {
        // Three inserts into one table; the third (1002882) also answers the generated seri_num as
        // seqValue, which is used to update that row.
        ok(1002874, "tableName", T, "seqColumn", "seri_num", "weixin_pk", "gh_msg_37", "stockcode", "a");
        ok(1002881, "tableName", T, "seqColumn", "seri_num", "weixin_pk", "gh_msg_37", "stockcode", "b");
        DataRow added = result(ok(1002882, "tableName", T, "seqColumn", "seri_num", "weixin_pk", "gh_msg_37",
                "stockcode", "c"), "results");
        ok(1002875, "tableName", T, "identify", "seri_num", "identifyValue", added.getString("seqValue"), "market", "SZ");
        // Comma-separated column names are matched to comma-separated values, and the answer
        // counts the rows changed: only stock a.
        assertEquals(1, ((DataRow) result(ok(1002880, "tableName", T, "identifys", "weixin_pk,stockcode",
                "identifyValues", "gh_msg_37,a", "market", "SH"), "results")).getInt("num"));
        List<DataRow> list = result(ok(1002876, "sql", Q, "args", "gh_msg_37"), "results");
        // a got SH from the two-column update, b was never updated, and c got SZ through its
        // sequence value.
        assertEquals("[a SH, b null, c SZ]", list.stream().map(r -> r.getString("stockcode") + " "
                + r.getString("market")).toList().toString());
        // Page 2 with two rows per page holds only the third row, c.
        DBPage page = result(ok(1002877, "sql", Q, "args", "gh_msg_37", "curPage", "2", "numPerPage", "2"), "results");
        assertEquals("c", page.getData().get(0).getString("stockcode"));
        // args is split on commas into the two ? values; the single value comes back under the str
        // column.
        assertEquals("SZ", ((DataRow) result(ok(1002878, "sql", "SELECT MARKET FROM " + T + " WHERE STOCKCODE=? "
                + "AND WEIXIN_PK=?", "args", "c,gh_msg_37"), "results")).getString("str"));
        assertEquals(3, ((DataRow) result(ok(1002879, "sql", "SELECT COUNT(*) FROM " + T + " WHERE WEIXIN_PK=?",
                "args", "gh_msg_37"), "results")).getInt("num"));
        // An unknown column makes the insert fail with its own function number negated, and a bad
        // query does the same.
        assertEquals(-1002874, call(1002874, "tableName", T, "no_column", "x").getErrorNo());
        assertEquals(-1002876, call(1002876, "sql", "SELECT NO_COLUMN").getErrorNo());
        // sqlType picks the operation; paramSize 1 and arg0 name the request field, pk, whose
        // value binds the single ?.
        ok(1002869, "sql", "INSERT INTO " + T + " (SERI_NUM, WEIXIN_PK, STOCKCODE) VALUES (@sequence, ?, 'x')",
                "sqlType", "INSERT", "tableName", T, "paramSize", "1", "arg0", "pk", "pk", "gh_msg_37b");
        list = result(ok(1002869, "sql", Q, "sqlType", "SELECT_LIST", "paramSize", "1", "arg0", "pk",
                "pk", "gh_msg_37b"), "results");
        assertEquals("x", list.get(0).getString("stockcode"));
    }

    @Test
    public void stocksAreAddedListedAndRemoved() {
        ok(1002844, "weixinpk", "gh_msg_38", "openid", "o38", "market", "SH", "stockcode", "600000");
        ok(1002844, "weixinpk", "gh_msg_38", "openid", "o38", "market", "SZ", "stockcode", "000001");
        // Adding the same market and code twice for one fan fails with -100284401.
        assertEquals(-100284401, call(1002844, "weixinpk", "gh_msg_38", "openid", "o38", "market", "SH",
                "stockcode", "600000").getErrorNo());
        // Listing by market returns only that market's codes.
        List<DataRow> list = result(ok(1002828, "weixinpk", "gh_msg_38", "openid", "o38", "market", "SZ"), "results");
        assertEquals("[000001]", list.stream().map(r -> r.getString("stockcode")).toList().toString());
        ok(1002845, "weixinpk", "gh_msg_38", "openid", "o38", "market", "SH", "stockcode", "600000");
        assertEquals("000001", rows("SELECT GROUP_CONCAT(STOCKCODE) S FROM " + T + " WHERE WEIXIN_PK='gh_msg_38'")
                .get(0).getString("s"));
        // Removing without stockcode answers -99, and listing without openid answers -98.
        assertEquals(-99, call(1002845, "weixinpk", "gh_msg_38", "openid", "o38", "market", "SZ").getErrorNo());
        assertEquals(-98, call(1002828, "weixinpk", "gh_msg_38").getErrorNo());
    }
}
