/*
 * Tests red-packet campaigns from creation to deletion, pay merchants and pay orders. A campaign
 * is created with its customer group and filled with customers. It is then sent and its packets
 * are fetched, failed packets are resent, and finally it is stopped, edited and deleted. Queue
 * rows and the operation log record these steps in order. The SQL joins strings with || alongside
 * GROUP_CONCAT, so the database must treat || as concatenation.
 */
package com.jalvirex.weixin.tbas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.jalvirex.base.jdbc.DBPage;
import com.jalvirex.base.jdbc.DataRow;

/** Red-packet campaigns, pay merchants, pay orders. */
public class MoneyTest extends FunctionTestBase {

    @Test
    public void campaignIsCreatedFilledSentResentStoppedAndDeleted() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, WEIXIN_PK, APPID) VALUES (128201, 'gh_money_28', 'wx_money_28')");
        update("INSERT INTO T_WEIXIN_MERCHANT (MID, APPID, PAYKEY) VALUES (128201, 'wx_money_28', 'pk28')");
        update("INSERT INTO T_WEIXIN_CUSTOMER (ID, OPENID) VALUES (128211, 'o28a'), (128212, 'o28b')");
        // Each campaign also creates a customer group; H1's group is checked below for STATUS 0,
        // USEIN 1 and the account that shares the merchant's appid.
        ok(903825, "mid", "128201", "hb_name", "H0", "hb_businesskey", "k0");
        ok(903825, "mid", "128201", "hb_name", "H1", "hb_businesskey", "k1", "unit_amount", "1.5");
        // Reusing key k1 without a name fails with -10000, and sending only mid fails with
        // -90382501.
        assertEquals(-10000, call(903825, "mid", "128201", "hb_businesskey", "k1").getErrorNo());
        assertEquals(-90382501, call(903825, "mid", "128201").getErrorNo());
        DataRow hb = rows("SELECT H.ID, H.GROUP_ID, H.STATUS||G.USEIN||G.WEIXIN_PK S FROM T_WEIXIN_HB_MANAGE H JOIN "
                + "T_WEIXIN_CUSTOMER_GROUP G ON G.GROUP_ID=H.GROUP_ID WHERE MID=128201 AND HB_NAME='H1'").get(0);
        String id = hb.getString("id"), group = hb.getString("group_id");
        assertEquals("01gh_money_28", hb.getString("s"));

        // Adding 128211 again is not an error; the message reports one customer already present.
        ok(903828, "group_id", group, "customer_id", "128211,128212");
        assertTrue(ok(903828, "group_id", group, "customer_id", "128211").getErrorMsg().contains("[1]人已经存在"));
        // Id -1 is refused; the real id then lets 1002870 hand out the packets.
        assertEquals(-1, call(903818, "id", "-1").getErrorNo());
        ok(903818, "id", id);
        List<DataRow> packets = result(ok(1002870, "redpackId", id, "num", "5"), "results");
        // Two members give two packets, each with the merchant's paykey and a total of 1.50 from
        // unit_amount 1.5. A second fetch returns none.
        assertEquals("2pk281.50", packets.size() + packets.get(0).getString("paykey") + packets.get(0).getString("total_amount"));
        assertEquals(0, ((List<?>) result(ok(1002870, "redpackId", id, "num", "5"), "results")).size());

        // a failed packet is sent again; one already claimed by the sender stays claimed
        update("UPDATE T_WEIXIN_CUSTOMER_GROUP_USER SET STATUS=1 WHERE CUSTOMER_ID=128211");
        List<DataRow> members = rows("SELECT ID FROM T_WEIXIN_CUSTOMER_GROUP_USER WHERE GROUP_ID=? ORDER BY CUSTOMER_ID", group);
        String member2 = members.get(1).getString("id");
        // Resending both members reports one packet resent and a count of one. Afterwards 128211
        // has STATUS 0 and CUS_SEND -1, while 128212 keeps 0 and 0.
        DataRow resent = result(ok(903819, "id", members.get(0).getString("id") + "," + member2), "results");
        assertEquals(id + "11", resent.getString("hbid") + resent.getString("mun") + resent.getString("count"));
        assertEquals("0/-1,0/0", one("SELECT GROUP_CONCAT(STATUS||'/'||CUS_SEND ORDER BY CUSTOMER_ID) S "
                + "FROM T_WEIXIN_CUSTOMER_GROUP_USER WHERE GROUP_ID=?", group));
        // 903820 queues types 12, 14 and 13 for the campaign, in that order.
        ok(903820, "id", id);
        assertEquals("12,14,13", one("SELECT GROUP_CONCAT(QUEUE_TYPE ORDER BY QUEUE_ID) S FROM T_WEIXIN_SYSTEM_QUEUE "
                + "WHERE SOURCE_ID=? AND WEIXIN_PK='gh_money_28'", id));

        ok(903826, "id", id, "hb_name", "H1x", "mid", "128201");
        ok(903829, "id", member2);
        // After the edit, the removal of member2 and the deletion, the campaign has STATUS -1, the
        // name H1x and one member left. The log lists operations 4, 9, 3, 2, 5 and -1.
        ok(903827, "id", id);
        assertEquals("-1H1x1", one("SELECT STATUS||HB_NAME||(SELECT COUNT(*) FROM T_WEIXIN_CUSTOMER_GROUP_USER WHERE GROUP_ID=?) S "
                + "FROM T_WEIXIN_HB_MANAGE WHERE ID=?", group, id));
        assertEquals("4,9,3,2,5,-1", one("SELECT GROUP_CONCAT(OPERATION_TYPE ORDER BY ID) S FROM T_WEIXIN_HB_OPERATION_LOG WHERE HB_ID=?", id));
    }

    @Test
    public void merchantsAreAddedPagedReadAndEdited() {
        update("INSERT INTO T_WEIXIN_PUBLIC_ACCOUNT (ID, APPID, ACCOUNT_NAME) VALUES (129001, 'wx_money_29', 'A29')");
        ok(903822, "appid", "wx_money_29", "nick_name", "Shop", "paykey", "k1");
        ok(903822, "appid", "wx_money_29", "nick_name", "Other");
        // The nick_name filter ho matches Shop but not Other, so the page holds one row, joined to
        // account A29.
        DBPage page = result(ok(903821, "appid", "wx_money_29", "nick_name", "ho"), "results");
        DataRow m = page.getData().get(0);
        assertEquals("1k1A29", page.getTotalRows() + m.getString("paykey") + m.getString("account_name"));
        assertTrue(m.getString("create_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The edit changes mch_id and paykey, which 903823 reads back; mid -1 is refused.
        ok(903824, "mid", m.getString("mid"), "mch_id", "m1b", "paykey", "k9");
        DataRow read = result(ok(903823, "mid", m.getString("mid")), "results");
        assertEquals("m1bk9", read.getString("mch_id") + read.getString("paykey"));
        assertEquals(-90350802, call(903823, "mid", "-1").getErrorNo());
    }

    @Test
    public void payOrderIsCreatedNotifiedAndRead() {
        // The new order's out_trade_no keys the notify, the read and the log row, which joins
        // ERR_CODE E0 and NOTIFY_ERR_CODE OK.
        String no = this.<DataRow>result(ok(1002857, "ptypeid", "p", "openid", "o30", "total_fee", "1", "type_key", "t",
                "err_code", "E0"), "results").getString("out_trade_no");
        ok(1002858, "out_trade_no", no, "state", "1", "transaction_id", "T30", "notify_err_code", "OK");
        assertEquals("T30", this.<DataRow>result(ok(1002883, "out_trade_no", no, "state", "1"), "results").getString("transaction_id"));
        // Reading with state 0 after the notify set state 1 gives no result.
        assertEquals(null, result(ok(1002883, "out_trade_no", no, "state", "0"), "results"));
        assertEquals("E0OK", one("SELECT ERR_CODE||NOTIFY_ERR_CODE S FROM T_WEIXIN_WXPAY_ORDER_LOG WHERE OUT_TRADE_NO=?", no));
        update("INSERT INTO T_WEIXIN_MERCHANT (MID, MCH_ID, PAYKEY) VALUES (130001, 'm_money_30', 'pk30')");
        assertEquals("pk30", this.<DataRow>result(ok(1002859, "mch_id", "m_money_30"), "results").getString("paykey"));
        // Each call missing its required field names that field in the error message.
        assertTrue(call(1002857, "ptypeid", "p", "total_fee", "1", "type_key", "t").getErrorMsg().contains("openid"));
        assertTrue(call(1002858).getErrorMsg().contains("out_trade_no"));
        assertTrue(call(1002859).getErrorMsg().contains("mch_id"));
    }
}
