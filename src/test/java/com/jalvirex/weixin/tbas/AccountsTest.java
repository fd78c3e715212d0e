/*
 * Drives the account functions through the host's call path and checks their effects in the test
 * database. Accounts are added, edited, read and deleted together with their manager and FAQ rows.
 * Managers are assigned, listed and removed with the weixin.isSplit system property both unset and
 * set. Tokens, tickets and config values are saved and read back, and queue rows are checked
 * afterwards. Each test uses its own weixin_pk, so rows left by other tests in the shared database
 * don't disturb its counts.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

/** Public accounts, their managers, and the access token / jsapi_ticket. */
public class AccountsTest extends FunctionTestBase {

    /**
     * Adds an account through function 903959 and returns its ID by looking the row up by
     * weixin_pk; the appid is derived from pk, e.g. gh_acct_1 gives app_gh_acct_1, which the appid
     * lookup below relies on.
     */
    static String addAccount(String pk) {
        ok(903959, "weixinpk", pk, "accountname", "A", "accounttype", "1", "werify", "1", "appid", "app_" + pk);
        return one("SELECT ID FROM T_WEIXIN_PUBLIC_ACCOUNT WHERE WEIXIN_PK=?", pk);
    }

    @Test
    public void accountIsAddedEditedReadAndDeletedWithItsRows() {
        String id = addAccount("gh_acct_1");
        // VERIFY is expected to hold the werify value sent and ORDERLINE the row's own ID, read in
        // one CONCAT: for ID 5 the expected string is 1/5.
        assertEquals("1/" + id, one("SELECT CONCAT(VERIFY,'/',ORDERLINE) FROM T_WEIXIN_PUBLIC_ACCOUNT WHERE ID=?", id));
        ok(903967, "id", id, "weixinpk", "gh_acct_1", "accountname", "B", "appid", "app_gh_acct_1");
        assertEquals("B", ((DataRow) result(ok(903902, "weixin_pk", "gh_acct_1"), "results")).getString("account_name"));
        assertEquals(1, ((List<?>) result(ok(1002813, "appid", "app_gh_acct_1"), "results")).size());
        // Manager and FAQ rows are seeded by hand under the same pk (the FAQ row's CATALOG_ID
        // holds it), so the delete below can be checked to remove them too.
        update("INSERT INTO T_WEIXIN_ACCOUNT_MANAGER VALUES ('gh_acct_1','u',NULL)");
        update("INSERT INTO T_WEIXIN_FAQ_INFO (INFO_ID, CATALOG_ID) VALUES (1181011, 'gh_acct_1')");
        ok(903916, "id", id);
        // Three counts are summed, so a single zero proves the account, its manager row and its
        // FAQ row are all gone.
        assertEquals("0", one("SELECT (SELECT COUNT(*) FROM T_WEIXIN_PUBLIC_ACCOUNT WHERE ID=?)+(SELECT COUNT(*) FROM "
                + "T_WEIXIN_ACCOUNT_MANAGER WHERE WEIXIN_PK='gh_acct_1')+(SELECT COUNT(*) FROM T_WEIXIN_FAQ_INFO WHERE "
                + "INFO_ID=1181011)", id));
        // A delete without an id must answer a non-zero error number.
        assertNotEquals(0, err(903916));
    }

    @Test
    public void managersAreAssignedListedAndRemovedAlsoWithSplitUsers() {
        String id = addAccount("gh_acct_2");
        update("INSERT INTO T_PLAT_USER VALUES ('acct_a','la','A',1),('acct_b','lb','B',1),('acct_c','lc','C',1)");
        // Repeating user_id makes call send both values as one array parameter, so one call
        // assigns two managers.
        ok(903914, "id", id, "user_id", "acct_a", "user_id", "acct_c");
        // 903842 answers the assigned users and 903843 the others; names keeps only acct_ users,
        // so platform users seeded elsewhere don't change the expected strings.
        assertEquals("acct_a:la,acct_c:lc", names(ok(903842, "id", id, "page", "1", "numPerPage", "9")));
        assertEquals("acct_b:lb", names(ok(903843, "id", id, "page", "1", "numPerPage", "999")));
        // Split mode is on only for these calls and is cleared in finally, so a failing assertion
        // can't leave it set for later tests.
        System.setProperty("weixin.isSplit", "1");
        try {
            assertEquals("acct_a:la,acct_c:lc", names(ok(903842, "id", id, "page", "1", "numPerPage", "9")));
            // With one row per page, the second page holds one of the two managers; the pattern
            // accepts either because the order is the function's own.
            assertTrue(names(ok(903842, "id", id, "page", "2", "numPerPage", "1")).matches("acct_(a:la|c:lc)"));
            assertEquals("acct_b:lb", names(ok(903843, "id", id, "page", "1", "numPerPage", "999")));
        } finally {
            System.clearProperty("weixin.isSplit");
        }
        ok(903915, "id", id, "user_id", "acct_a");
        assertEquals("acct_c", one("SELECT GROUP_CONCAT(USER_ID) FROM T_WEIXIN_ACCOUNT_MANAGER WHERE WEIXIN_PK=?", "gh_acct_2"));
        // Assigning a manager to an account id with no row (-5) must fail.
        assertNotEquals(0, err(903914, "id", "-5", "user_id", "acct_a"));
    }

    /** This test's users (acct_*) on the page, sorted, as user_id:login_id. */
    static String names(com.jalvirex.server.ResultVo vo) {
        // Rows are sorted after filtering, so the string doesn't depend on the order in which the
        // page returns them.
        return ((DBPage) result(vo, "results")).getData().stream().map(r -> r.get("user_id") + ":" + r.get("login_id"))
                .filter(u -> u.startsWith("acct_")).sorted().collect(java.util.stream.Collectors.joining(","));
    }

    @Test
    public void tokensAreSavedReadAndRefreshesQueued() {
        // The account is inserted with a fixed ID and the appid/appsecret pair by which the token
        // functions below find it.
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, APPID, APPSECRET) VALUES (1181013,'gh_acct_3','ap3','s3')");
        ok(1002826, "appid", "ap3", "appsecret", "s3", "accesstoken", "T3");
        ok(1002853, "appid", "ap3", "appsecret", "s3", "jsapiticket", "J3");
        // Both reads are concatenated; each is a one-row list holding only the stored value.
        assertEquals("[{accesstoken=T3}][{jsapiticket=J3}]", "" + result(ok(1002825, "appid", "ap3", "appsecret", "s3"),
                "results") + result(ok(1002852, "appid", "ap3", "appsecret", "s3"), "results"));
        // Reading the token without appsecret must fail with -100282501.
        assertEquals(-100282501, err(1002825, "appid", "ap3"));
        update("INSERT INTO T_PLAT_CONFIG VALUES (1181013, 'acct_token', 'old')");
        ok(903905, "name", "acct_token", "cur_value", "new");
        assertEquals("new", ((DataRow) result(ok(903903, "name", "acct_token"), "results")).get("cur_value"));
        ok(903990, "weixinpk", "gh_acct_3");
        ok(903991, "weixinpk", "gh_acct_3");
        // Each queue call adds one row with the pk as SOURCE_ID; ordering by QUEUE_ID checks that
        // 903990 queued type 9 before 903991 queued type 10.
        assertEquals("9:gh_acct_3,10:gh_acct_3", one("SELECT GROUP_CONCAT(QUEUE_TYPE,':',SOURCE_ID ORDER BY QUEUE_ID) "
                + "FROM T_WEIXIN_SYSTEM_QUEUE WHERE WEIXIN_PK='gh_acct_3'"));
        // Without a weixinpk the queue call answers -1.
        assertEquals(-1, err(903990));
    }
}
