/*
 * Exercises the server functions, called by number through ok and err from FunctionTestBase, that
 * write, edit, delete, submit and publish push messages (T_WEIXIN_MESSAGE_PUSH) and mass-send
 * messages (T_WEIXIN_MESSAGE_SENT). They also cover picking recipients and serving messages to the
 * delivery worker. Each test seeds rows under its own account key and id range, calls functions,
 * then checks the database through the one-line summaries built by msgs and id. The helpers ids
 * and row reduce a function's "results" to plain strings, so each assertion compares text.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import com.jalvirex.base.jdbc.DataRow;
import com.jalvirex.server.ResultVo;

/** Push and mass-send messages, their recipients, publishing and the delivery worker's reads. */
public class PushMassSendTest extends FunctionTestBase {
    /**
     * The two message tables; msgs and id splice one of these into their SQL as the table name.
     */
    private static final String PUSH = "T_WEIXIN_MESSAGE_PUSH", SENT = "T_WEIXIN_MESSAGE_SENT";

    /**
     * Casts "results" to a row list, takes one column from each row, sorts the values as strings
     * and joins them with spaces, so the order the function returns rows in never matters:
     * customer ids 18012 and 18011 both give "18011 18012".
     */
    private static String ids(ResultVo resultVo, String key) {
        return ((List<DataRow>) result(resultVo, "results")).stream().map(r -> r.getString(key)).sorted()
                .collect(Collectors.joining(" "));
    }

    /**
     * Expects the call to succeed with "results" holding a single DataRow, not a list, and returns
     * one column of it.
     */
    private static String row(int funcNo, String key, String... params) {
        return ((DataRow) result(ok(funcNo, params), "results")).getString(key);
    }

    /** Per message of pk, by id: state, type, other_id, group, modifier, publisher, its content's titles or texts. */
    private static String msgs(String table, String pk, int type) {
        // CONCAT_WS skips NULLs and NULLIF turns an OTHER_ID of 0 into NULL, so missing fields
        // leave no slot: a text message summarises as "0 0 hi", meaning state 0, type 0 and
        // content hi. Only content rows of the given MSG_TYPE are shown. With no message left,
        // GROUP_CONCAT yields NULL.
        return one("SELECT GROUP_CONCAT(CONCAT_WS(' ', MSG_STATE, MSG_TYPE, NULLIF(OTHER_ID, 0), GROUP_ID, MODIFY_BY,"
                + " PUBLISH_BY, (SELECT GROUP_CONCAT(IFNULL(TITLE, CONTENT)) FROM T_WEIXIN_MESSAGE_CONTENT C WHERE"
                + " C.MSG_ID=P.MSG_ID AND C.MSG_TYPE=?)) ORDER BY MSG_ID SEPARATOR '|') S FROM " + table + " P"
                + " WHERE WEIXIN_PUBLIC_PK=?", type, pk);
    }

    /**
     * fn is spliced in as the aggregate, MIN or MAX, so the tests can pick the first or last
     * message an account created.
     */
    private static String id(String table, String pk, String fn) {
        return one("SELECT " + fn + "(MSG_ID) S FROM " + table + " WHERE WEIXIN_PUBLIC_PK=?", pk);
    }

    @Test
    public void pushMessageIsWrittenEditedAndDeleted() {
        // A material that 903986 refers to by id; in the summary it shows as OTHER_ID 18001 of the
        // "0 3 18001" entry.
        update("INSERT INTO T_WEIXIN_MATERIAL (ID, MATERIAL_TYPE) VALUES (18001, 3)");
        ok(903930, "msg_type", "0", "weixin_public_pk", "gh_18", "sent_object", "0", "content", "hi");
        ok(903986, "weixin_public_pk", "gh_18", "sent_object", "3", "material", "18001");
        ok(903930, "msg_type", "2", "weixin_public_pk", "gh_18", "sent_object", "2", "group", "g",
                "msg_num_array", "1", "title1", "A", "image_path1", "/a");
        // ids from one sequence, so in the order of creation
        assertEquals("0 0 hi|0 3 18001|0 2 g A", msgs(PUSH, "gh_18", 2));
        // The smallest id is the first message created, the text message "hi".
        String a = id(PUSH, "gh_18", "MIN");
        // Editing rewrites the whole message: "0 0 hi" becomes "0 1 br v T", with branch br in
        // GROUP_ID, login v in MODIFY_BY and sign_title1 as its content title.
        ok(903931, "msg_id", a, "login_id", "v", "msg_type", "1", "weixin_public_pk", "gh_18", "sent_object", "1",
                "branch", "br", "sign_title1", "T", "sign_image_path1", "/t");
        assertEquals("0 1 br v T|0 3 18001|0 2 g A", msgs(PUSH, "gh_18", 2));
        assertEquals("v", row(903934, "modify_by", "msg_id", a));
        // Passing msg_id twice deletes both messages; this relies on the material message having
        // the very next id, a+1.
        ok(903932, "msg_id", a, "msg_id", "" + (Long.parseLong(a) + 1));
        assertEquals("0 2 g A", msgs(PUSH, "gh_18", 2));
        // A type-1 request that carries sign_title1 but no weixin_public_pk is refused with
        // -90393002.
        assertEquals(-90393002, err(903930, "msg_type", "1", "sent_object", "0", "sign_title1", "T"));
    }

    @Test
    public void recipientsFollowSentObject() {
        // Customers 18011 and 18012 share branch b and differ only in FAKEID, which 18012 lacks;
        // 18013 has a FAKEID but sits in branch x. Group 18 holds 18011 and 18012.
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, PUBLIC_WEIXIN_PK, FAKEID, BRANCHNO) VALUES"
                + " (18011, 'gh_18r', 'f', 'b'), (18012, 'gh_18r', NULL, 'b'), (18013, 'gh_18r', 'f', 'x')");
        update("INSERT INTO T_WEIXIN_CUSTOMER_GROUP_USER (ID, GROUP_ID, CUSTOMER_ID) VALUES (18011, 18, 18011),"
                + " (18012, 18, 18012)");
        // The id list is one comma-separated parameter; both customers are attached to message
        // 18099.
        ok(903933, "msg_id", "18099", "id", "18011,18012");
        // With sent_object 3 the recipients are the customers attached to the message, including
        // 18012 without a FAKEID.
        assertEquals("18011 18012", ids(ok(903935, "msg_id", "18099", "sent_object", "3"), "customer_id"));
        // For group 18 only 18011 comes back, so the member without a FAKEID is dropped.
        assertEquals("18011", ids(ok(903935, "sent_object", "2", "group_id", "18"), "customer_id"));
        // Here group_id carries a branch number; 18013 is in another branch and 18012 has no
        // FAKEID.
        assertEquals("18011", ids(ok(903935, "sent_object", "1", "group_id", "b", "weixin_pk", "gh_18r"), "id"));
        // The whole account, less 18012, which has no FAKEID.
        assertEquals("18011 18013", ids(ok(903935, "sent_object", "0", "weixin_pk", "gh_18r"), "id"));
    }

    @Test
    public void materialPushIsSubmittedThenPublished() {
        // 19001 is an image-text style material with one entry titled N; 19002 is used only by the
        // message inserted by hand further down.
        update("INSERT INTO T_WEIXIN_MATERIAL (ID, MATERIAL_TYPE) VALUES (19001, 2), (19002, 0)");
        update("INSERT INTO T_WEIXIN_MATERIAL_IMG_MSG (ID, MATERIAL_ID, TITLE, PICURL, CONTENT) VALUES (19001, 19001,"
                + " 'N', '/p', 'c')");
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, PUBLIC_WEIXIN_PK, FAKEID) VALUES (19001, 'gh_19', 'f')");
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK) VALUES (19001, 'gh_19')");
        ok(903986, "weixin_public_pk", "gh_19", "sent_object", "0", "material", "19001");
        String id = id(PUSH, "gh_19", "MIN");
        // Before 903988 has run, 903966 refuses the new message with -90396605.
        assertEquals(-90396605, err(903966, "msg_id", id));
        // 903988 moves the message to state 1 and copies its material's entry title N in as
        // content, giving "1 2 19001 N".
        ok(903988, "msg_id", id);
        assertEquals("1 2 19001 N", msgs(PUSH, "gh_19", 2));
        ok(903966, "msg_id", id);
        // Publishing queues one system task with QUEUE_TYPE 2 and STATE 0, whose SOURCE_ID is the
        // message id, and sets MSG_STATE to 3.
        assertEquals("2 0 3", one("SELECT CONCAT_WS(' ', QUEUE_TYPE, STATE, MSG_STATE) S FROM T_WEIXIN_SYSTEM_QUEUE, "
                + PUSH + " WHERE SOURCE_ID=MSG_ID AND MSG_ID=?", id));
        // A message already at state 1 on account gh_19b, which has no account row or customers.
        update("INSERT INTO " + PUSH + " (MSG_ID, OTHER_ID, MSG_STATE, SENT_OBJECT, WEIXIN_PUBLIC_PK) VALUES"
                + " (19011, 19002, 1, 3, 'gh_19b')");
        // 903988 will not submit a message that is already at state 1.
        assertEquals(-90398802, err(903988, "msg_id", "19011"));
        assertEquals(-90396601, err(903966, "msg_id", "19011"));
        // State 2 is stored with login boss as PUBLISH_BY; the summary "2 19002 boss" has no type,
        // group or modifier because those columns are NULL.
        ok(903937, "msg_id", "19011", "login_id", "boss", "state", "2");
        assertEquals("2 19002 boss", msgs(PUSH, "gh_19b", 2));
    }

    @Test
    public void massSendIsWrittenEditedAndDeleted() {
        // Neither material has image-text entries, so the material messages below carry no content
        // title.
        update("INSERT INTO T_WEIXIN_MATERIAL (ID, MATERIAL_TYPE) VALUES (20001, 2), (20002, 0)");
        ok(903950, "msg_type", "0", "weixin_public_pk", "gh_20", "sent_object", "0", "content", "hi");
        ok(903983, "weixin_public_pk", "gh_20", "sent_object", "2", "group", "g", "material", "20001");
        // The material message shows as type 2 with OTHER_ID 20001 and group g, and it has no
        // content of type 1.
        assertEquals("0 0 hi|0 2 20001 g", msgs(SENT, "gh_20", 1));
        String a = id(SENT, "gh_20", "MIN"), b = id(SENT, "gh_20", "MAX");
        // a becomes an image-text message titled A; b is switched to material 20002 and branch br,
        // and its type follows to 0, giving "0 0 20002 br v".
        ok(903951, "msg_id", a, "login_id", "v", "msg_type", "2", "weixin_public_pk", "gh_20", "sent_object", "0",
                "msg_num_array", "1", "title1", "A", "image_path1", "/a");
        ok(903984, "msg_id", b, "login_id", "v", "weixin_public_pk", "gh_20", "sent_object", "1", "branch", "br",
                "material", "20002");
        assertEquals("0 2 v A|0 0 20002 br v", msgs(SENT, "gh_20", 1));
        assertEquals("br", row(903954, "group_id", "msg_id", b));
        // Deleting both empties the table for gh_20, and the next check shows the content rows of
        // a went with it.
        ok(903952, "msg_id", a, "msg_id", b);
        assertNull(msgs(SENT, "gh_20", 1));
        assertEquals("0", one("SELECT COUNT(*) S FROM T_WEIXIN_MESSAGE_CONTENT WHERE MSG_ID=?", a));
        assertEquals(-90395001, err(903950, "msg_type", "1", "sent_object", "0"));
        // A material id of 0 is refused with -90398306.
        assertEquals(-90398306, err(903983, "sent_object", "0", "material", "0"));
    }

    @Test
    public void audienceOfVerifiedOrFollowingUsersAndAddedRecipients() {
        // All three customers are in branch b; 20012 has no FAKEID and 20013 has STATE 1.
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, PUBLIC_WEIXIN_PK, FAKEID, BRANCHNO, STATE) VALUES"
                + " (20011, 'gh_20a', 'f', 'b', 0), (20012, 'gh_20a', NULL, 'b', 0), (20013, 'gh_20a', 'f', 'b', 1)");
        update("INSERT INTO T_WEIXIN_CUSTOMER_GROUP_USER (ID, GROUP_ID, CUSTOMER_ID) VALUES (20011, 20, 20011),"
                + " (20012, 20, 20012)");
        // With verify 1 the branch audience keeps 20012, despite its missing FAKEID, but leaves
        // out 20013, which has STATE 1.
        assertEquals("20011 20012", ids(ok(903955, "sent_object", "1", "weixin_pk", "gh_20a", "group_id", "b",
                "verify", "1"), "id"));
        // The group audience still drops 20012.
        assertEquals("20011", ids(ok(903955, "sent_object", "2", "group_id", "20"), "customer_id"));
        // One T_WEIXIN_MESSAGE_PUSH_USER row is written per listed id, so the count is 2.
        ok(903953, "msg_id", "20099", "id", "20011,20013");
        assertEquals("2", one("SELECT COUNT(*) S FROM T_WEIXIN_MESSAGE_PUSH_USER WHERE MSG_ID=20099"));
    }

    @Test
    public void massSendIsSubmittedAndPublishedOnceADay() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, ACCOUNT_TYPE) VALUES (21001, 'gh_21', 1)");
        // Material 21001 has one image-text entry titled N, 21002 holds the text t and 21003 has
        // neither.
        update("INSERT INTO T_WEIXIN_MATERIAL (ID, MATERIAL_TYPE, CONTENT) VALUES (21001, 2, NULL), (21002, 0, 't'),"
                + " (21003, 1, NULL)");
        update("INSERT INTO T_WEIXIN_MATERIAL_IMG_MSG (ID, MATERIAL_ID, TITLE, PICURL, CONTENT) VALUES (21001, 21001,"
                + " 'N', '/p', 'c')");
        ok(903817, "weixin_public_pk", "gh_21", "sent_object", "0", "material", "21001");
        String id = id(SENT, "gh_21", "MIN");
        // While nothing has been published for the account, 903958 succeeds for account type 1;
        // after the publish below the same call is refused.
        ok(903958, "weixin_pk", "gh_21", "account_type", "1");
        // Publishing queues a QUEUE_TYPE 3 task that records the caller's ip and login.
        ok(903965, "msg_id", id, "ip", "1.2.3.4", "login_id", "u");
        assertEquals("3 1.2.3.4 u", one("SELECT CONCAT_WS(' ', QUEUE_TYPE, CREATE_IP, LOGIN_ID) S FROM"
                + " T_WEIXIN_SYSTEM_QUEUE WHERE SOURCE_ID=?", id));
        // Two messages inserted at state 0, one for each remaining material.
        update("INSERT INTO " + SENT + " (MSG_ID, OTHER_ID, MSG_STATE, WEIXIN_PUBLIC_PK) VALUES (21002, 21002, 0, 'gh_21'),"
                + " (21003, 21003, 0, 'gh_21')");
        // At state 0, 21002 cannot be published yet.
        assertEquals(-90396504, err(903965, "msg_id", "21002"));
        // 903985 moves 21002 to state 1 and copies the material text t in as content ("1 0 21002
        // t").
        ok(903985, "msg_id", "21002");
        assertEquals(-90398503, err(903985, "msg_id", "21003"));
        // 903985 refused 21003, but 903957 still sets it to state 1 with boss as publisher.
        ok(903957, "msg_id", "21003", "login_id", "boss", "state", "1");
        // In "3 2 21001  N" the double space comes from a column that holds an empty string rather
        // than NULL, which CONCAT_WS still separates.
        assertEquals("3 2 21001  N|1 0 21002 t|1 21003 boss", msgs(SENT, "gh_21", 1));
        // With one message published for this type-1 account, both the check and a second publish
        // are now refused.
        assertEquals(-90395801, err(903958, "weixin_pk", "gh_21", "account_type", "1"));
        assertEquals(-90396501, err(903965, "msg_id", "21002"));
    }

    @Test
    public void typeZeroAccountSendsFourAMonth() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, ACCOUNT_TYPE) VALUES (21010, 'gh_21m', 0)");
        // Each pass adds one state-1 message, then checks and publishes it. Passes 21011 to 21014
        // return 0, and on the fifth pass, with four already published, both calls are refused.
        for (int i = 21011; i <= 21015; i++) {
            update("INSERT INTO " + SENT + " (MSG_ID, MSG_STATE, WEIXIN_PUBLIC_PK) VALUES (?, 1, 'gh_21m')", i);
            assertEquals(i < 21015 ? 0 : -90395801, err(903958, "weixin_pk", "gh_21m", "account_type", "0"));
            assertEquals(i < 21015 ? 0 : -90396501, err(903965, "msg_id", "" + i));
        }
    }

    @Test
    public void workerReadsMessagesRecipientsAndContent() {
        // The text body and the image-text title that the messages below point at through
        // OTHER_ID.
        update("INSERT INTO T_WEIXIN_MESSAGE_TEXT VALUES (22001, 'txt')");
        update("INSERT INTO T_WEIXIN_MESSAGE_IMGTEXT (SERI_NUM, TITLE1) VALUES (22002, 'img')");
        // Both tables get the same two messages, 22001 as type 0 and 22002 as type 1, so push and
        // mass-send reads resolve to the same content.
        for (String table : new String[] {PUSH, SENT}) {
            update("INSERT INTO " + table + " (MSG_ID, MSG_TYPE, OTHER_ID) VALUES (22001, 0, 22001), (22002, 1, 22002)");
        }
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, OPENID, STATE) VALUES (22001, 'o22', 0), (22002, 'o22b', 1)");
        update("INSERT INTO T_WEIXIN_CUSTOMER_GROUP_USER (ID, GROUP_ID, CUSTOMER_ID) VALUES (22001, 22, 22001),"
                + " (22002, 22, 22002)");
        // Only customer 22001 is attached to message 22001.
        update("INSERT INTO T_WEIXIN_MESSAGE_PUSH_USER (SERI_ID, MSG_ID, CUSTOMER_ID) VALUES (22001, 22001, 22001)");
        // Two content rows for message 22001, with different MSG_TYPE values.
        update("INSERT INTO T_WEIXIN_MESSAGE_CONTENT (SERI_NUM, MSG_ID, MSG_TYPE, CONTENT) VALUES (22001, 22001, 2,"
                + " 'c2'), (22002, 22001, 1, 'c1')");
        assertEquals("22001", ids(ok(1002832, "msgId", "22001"), "msg_id"));
        assertEquals("o22", ids(ok(1002833, "msgId", "22001"), "openid"));
        // Of the two members of group 22, only 22001 comes back.
        assertEquals("22001", ids(ok(1002834, "groupId", "22"), "customer_id"));
        assertEquals("1", ids(ok(1002838, "msgId", "22002"), "msg_type"));
        // Three functions, two keyed by msgId and one by msg_id plus msg_type, each resolve
        // message 22001 to the text txt.
        assertEquals("txt txt txt", row(1002835, "content", "msgId", "22001") + " " + row(1002839, "content", "msgId",
                "22001") + " " + row(903936, "content", "msg_id", "22001", "msg_type", "0"));
        assertEquals("img img img", row(1002836, "title1", "msgId", "22002") + " " + row(1002840, "title1", "msgId",
                "22002") + " " + row(903956, "title1", "msg_id", "22002", "msg_type", "1"));
        // Without a type, 1002846 returns only the type-1 row c1; type 2 returns c2.
        assertEquals("c1 c2", ids(ok(1002846, "msgId", "22001"), "content") + " "
                + ids(ok(1002846, "msgId", "22001", "type", "2"), "content"));
        // Leaving out msgId gives -99.
        assertEquals(-99, err(1002846, "type", "2"));
    }
}
