/*
 * Exercises customer-service agents (add, read, edit, password change, sync flag, delete),
 * reception statistics per day and per agent, and routing groups with their match rules. Each step
 * is checked through the function answer and the test database. Agents are stored with the
 * account's WEIXIN_ACCOUNT appended to kf_account as an @ suffix, and reads strip it again;
 * several assertions rely on this.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DataRow;

/** Customer-service agents and reception statistics; routing groups and rules. */
public class CustomerServiceTest extends FunctionTestBase {

    @Test
    public void agentIsAddedReadEditedAndDeleted() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, WEIXIN_ACCOUNT) VALUES (16001, 'gh_msg_16', 'wx16')");
        // The same parameters serve the add and its repeat; group_id 7,8 links the agent to two
        // groups.
        String[] add = {"weixin_pk", "gh_msg_16", "account_id", "a", "name", "Ann", "kf_account", "ann16",
                "password1", "pw", "password2", "pw", "group_id", "7,8"};
        ok(903833, add);
        // kf_account ann16 is stored as ann16@wx16, using the account's WEIXIN_ACCOUNT.
        String id = rows("SELECT ID FROM T_WEIXIN_DKFACCOUNT WHERE KF_ACCOUNT='ann16@wx16'").get(0).getString("id");
        // Adding the same agent again fails with -90383299.
        assertEquals(-90383299, call(903833, add).getErrorNo());
        DataRow out = result(ok(903834, "id", id), "out");
        // The read returns the row in the out result set, with the @wx16 suffix dropped.
        assertEquals("ann16 gh_msg_16", out.getString("kf_account") + " " + out.getString("weixinpk"));
        ok(903835, "id", id, "weixin_pk", "gh_msg_16", "name", "Anna", "kf_account", "anna16", "group_id", "9");
        // The edit re-suffixes the new account and replaces the group links with 9 alone; if the
        // old links stayed, GROUP_CONCAT would show more than 9.
        assertEquals("anna16@wx16 9", rows("SELECT CONCAT(KF_ACCOUNT,' ',GROUP_CONCAT(GROUP_ID)) X FROM "
                + "T_WEIXIN_DKFACCOUNT JOIN T_WEIXIN_DKFACCOUNT_GROUP ON DKFACCOUNT_ID=ID WHERE ID=?", id)
                .get(0).getString("x"));
        // A password change needs the current password and two matching new ones; afterwards the
        // old pw no longer works and gives -90360001.
        ok(903836, "id", id, "password", "pw", "password1", "n", "password2", "n");
        assertEquals(-90360001, call(903836, "id", id, "password", "pw", "password1", "m", "password2", "m")
                .getErrorNo());
        ok(903841, "id", id);
        // 903841 is expected to set SYNC_STATE 1 on the agent.
        assertEquals(1, rows("SELECT * FROM T_WEIXIN_DKFACCOUNT WHERE ID=? AND SYNC_STATE=1", id).size());
        ok(903840, "id", id);
        // Deleting the agent removes its group links; a delete without an id fails with -90384001.
        assertEquals(0, rows("SELECT * FROM T_WEIXIN_DKFACCOUNT_GROUP WHERE DKFACCOUNT_ID=?", id).size());
        assertEquals(-90384001, call(903840).getErrorNo());
    }

    @Test
    public void receptionsAreCountedPerDayAndPerAgent() {
        update("INSERT INTO T_WEIXIN_DKFACCOUNT (ID, NAME) VALUES (16101, 'Zoe16'), (16102, 'Yan16')");
        // Zoe16 has two sessions: one with only an END_TIME ten minutes after its start, one with
        // SESSION_TIME 120. Yan16 has one session of 60, on the later day.
        update("INSERT INTO T_WEIXIN_DKF_SESSION (WEIXIN_PK, DKFACCOUNT_ID, OPENID, START_TIME, END_TIME, SESSION_TIME)"
                + " VALUES ('gh_msg_16s', 16101, 'o1', '2026-01-01 10:00:00', '2026-01-01 10:10:00', NULL),"
                + " ('gh_msg_16s', 16101, 'o2', '2026-01-02 10:00:00', NULL, 120),"
                + " ('gh_msg_16s', 16102, 'o3', '2026-01-02 11:00:00', NULL, 60)");
        // Per day, newest first: the later day has two sessions, 120+60=180; the earlier day has
        // one, whose time is END_TIME minus START_TIME, 600 seconds.
        assertEquals("[2026-01-02 2 180, 2026-01-01 1 600]", stat("weixin_pk", "gh_msg_16s"));
        // Filtering by agent name keeps only Zoe16's sessions, so the later day shows one session
        // of 120.
        assertEquals("[2026-01-02 1 120, 2026-01-01 1 600]", stat("weixin_pk", "gh_msg_16s", "name", "Zoe16"));
        // conuttype 5 groups by agent instead of day: Zoe16 has 2 sessions, 600+120=720.
        assertEquals("[Zoe16 2 720]", stat("weixin_pk", "gh_msg_16s", "name", "Zoe16", "conuttype", "5"));
    }

    private static String stat(String... params) {
        // Each row of the dbPage result set is reduced to timeandname, num and suntime, so a whole
        // answer compares as one string.
        return ((List<DataRow>) result(ok(903839, params), "dbPage")).stream().map(r -> r.getString("timeandname")
                + " " + r.getString("num") + " " + r.getString("suntime")).toList().toString();
    }

    @Test
    public void groupsAndRulesAreKept() {
        // rule_id 1,2 is expected to be kept as one value row, since the first joined row reads
        // back G17 1,2 rather than G17 1.
        ok(903830, "name", "G17", "rule_id", "1,2", "weixin_pk", "gh_msg_17");
        String group = "SELECT G.ID, CONCAT(G.NAME,' ',V.RULE_ID) X FROM T_WEIXIN_DKFGROUP G JOIN "
                + "T_WEIXIN_DKFMATCHRULE_VALUE V ON V.GROUP_ID=G.ID WHERE G.WEIXIN_PK='gh_msg_17'";
        String id = rows(group).get(0).getString("id");
        assertEquals("G17 1,2", rows(group).get(0).getString("x"));
        // The edit renames the group and replaces its rule value with 3.
        ok(903831, "id", id, "name", "G17b", "rule_id", "3");
        assertEquals("G17b 3", rows(group).get(0).getString("x"));
        // Deleting the group removes its value rows too.
        ok(903832, "id", id);
        assertEquals(0, rows("SELECT * FROM T_WEIXIN_DKFMATCHRULE_VALUE WHERE GROUP_ID=?", id).size());
        // Adding a group without weixin_pk fails with -90383001.
        assertEquals(-90383001, call(903830, "name", "G17").getErrorNo());
        ok(903837, "name", "R17", "key", "k17a", "calcultor", "eq", "weixin_pk", "gh_msg_17");
        ok(903837, "name", "S17", "key", "k17b", "calcultor", "eq", "weixin_pk", "gh_msg_17");
        // Reusing key k17a for a new rule fails with -90383699.
        assertEquals(-90383699, call(903837, "name", "R", "key", "k17a", "calcultor", "eq").getErrorNo());
        String rule = rows("SELECT ID FROM T_WEIXIN_DKFMATCH_RULE WHERE `KEY`='k17a'").get(0).getString("id");
        ok(903838, "id", rule, "name", "R17x", "key", "k17c", "calcultor", "gt");
        assertEquals("R17x k17c gt", rows("SELECT CONCAT(NAME,' ',`KEY`,' ',CALCULTOR) X FROM T_WEIXIN_DKFMATCH_RULE "
                + "WHERE ID=?", rule).get(0).getString("x"));
        // Editing the rule to key k17b, which S17 already uses, fails with -90383799.
        assertEquals(-90383799, call(903838, "id", rule, "name", "R", "key", "k17b").getErrorNo());
    }
}
