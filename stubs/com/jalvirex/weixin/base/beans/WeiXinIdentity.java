// Stand-in for the missing framework class com.jalvirex.weixin.base.beans.WeiXinIdentity: the public
// account (weixinpk) and the fan (openid) of a request.
package com.jalvirex.weixin.base.beans;

public class WeiXinIdentity {
    public String weixinpk;
    public String openid;

    public WeiXinIdentity(String weixinPK, String openId) {
        this.weixinpk = weixinPK;
        this.openid = openId;
    }

    public String getWeixinPK() {
        return weixinpk;
    }

    public String getOpenId() {
        return openid;
    }
}
