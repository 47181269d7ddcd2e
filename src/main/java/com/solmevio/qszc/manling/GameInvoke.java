/*
 * Static bridge that turns the web game's URI requests into channel SDK calls for login, logout,
 * the account center, payment and role-data reporting. setActivity must run first, because the
 * UI-thread posts and the pay call use the stored activity. Query values are read through
 * getParameterVal, so absent keys become empty strings, and numeric fields go through toInt. Calls
 * that open SDK UI are posted to the activity's UI thread. submitExtraData runs on the caller's
 * thread.
 */
package com.solmevio.qszc.manling;

import android.app.Activity;
import android.net.Uri;

import com.lorrato.SLGamePay;
import com.lorrato.sdk.plugin.USLUser;
import com.lorrato.sdk.SLPayParams;
import com.lorrato.sdk.SLUserExtraData;

/////////////////////////////////////////////////
// 打包渠道Proxy

public class GameInvoke {
    /**
     * Shared by every static method that posts work; it must be set through setActivity before
     * login, logout, pay or showAccountCenter are used.
     */
    private static Activity activity;
    /**
     * Turns a missing key into "" so SDK setters never get null; e.g. for "?serverId=3", the key
     * "playerName" yields "".
     */
    private static String getParameterVal(Uri uri, String key) {
        String val = uri.getQueryParameter(key);
        if (val == null) {
            val = "";
        }
        return val;
    }

    // A missing or non-integer value counts as 0; the server refuses an order with a price of 0.
    private static int toInt(String val) {
        // e.g. "12" gives 12, while "", "1.5" or "abc" throw NumberFormatException and give 0.
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isSupportShowAccountCenter() {
        return USLUser.getInstance().isSupport("showAccountCenter");
    }

    public static void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                USLUser.getInstance().login();
            }
        });
    }

    public static void logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                USLUser.getInstance().logout();
            }
        });
    }

    public static void pay(final Uri uri) {

        // All query values are read on the calling thread and captured as finals, so the posted
        // runnable only fills in the parameters.
        final String strServerId = getParameterVal(uri,"serverId");
        final String strRoleName = getParameterVal(uri,"playerName");
        final String iRoleLevel = getParameterVal(uri,"playerLv");
        final String iRoleId = getParameterVal(uri,"playerId");
        getParameterVal(uri,"Payamount");
        final String playerRestOfCoin = getParameterVal(uri,"playerRestOfCoin");
        final String extension = getParameterVal(uri,"extension");
        final String price = getParameterVal(uri,"itemPrice");
        final String itemId = getParameterVal(uri,"itemId");
        final String itemName = getParameterVal(uri,"itemName");
        final String paymentDes = getParameterVal(uri,"paymentDes");
        final String serverName = getParameterVal(uri,"serverName");
        final String vipLv = getParameterVal(uri,"playerVipLv");

        final String noticeUrl = getParameterVal(uri,"noticeUrl");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 付费参数
                SLPayParams mp = new SLPayParams();
                // Each order is one unit priced in CNY; coin count, price and role level are
                // parsed with toInt, so unparsable text becomes 0.
                mp.setBuyNum(1);
                mp.setCurrency("CNY");
                mp.setCoinNum(toInt(playerRestOfCoin));
                mp.setExtension(extension);
                mp.setPrice(toInt(price));
                mp.setProductId(itemId);
                mp.setProductName(itemName);
                mp.setProductDesc(paymentDes);
                mp.setRoleId(iRoleId);
                mp.setRoleLevel(toInt(iRoleLevel));
                mp.setRoleName(strRoleName);
                mp.setServerId(strServerId);
                mp.setServerName(serverName);
                mp.setVip(vipLv);
                mp.setPayNotifyUrl(noticeUrl); // 支付通知的URL地址

                //发起支付
                SLGamePay.getInstance().pay(activity, mp);
            }
        });
    }

    public static void setActivity(Activity activity) {
        GameInvoke.activity = activity;
    }

    public static void showAccountCenter() {
        // If the channel does not report support for the account center, the call does nothing.
        if (USLUser.getInstance().isSupport("showAccountCenter")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    USLUser.getInstance().showAccountCenter();
                }
            });
        }
    }

    public static void submitExtraData(Uri uri) {
        // If the channel does not support this, nothing is read or sent.
        if (USLUser.getInstance().isSupport("submitExtraData")) {
            SLUserExtraData mle = new SLUserExtraData();

            //获取上报数据
            String eventType = getParameterVal(uri, "type");
            String sCreateOrUpgrade = getParameterVal(uri, "playerCTime");
            String iPlayerLv = getParameterVal(uri, "playerLv");
            String iPlayerId = getParameterVal(uri, "playerId");
            String strPlayerName = getParameterVal(uri, "playerName");
            String sVipLv = getParameterVal(uri, "playerVipLv");
            String strQuId = getParameterVal(uri, "serverId");
            String strQuName = getParameterVal(uri, "serverName");

            mle.setParam("roleId", iPlayerId); // 角色Id
            mle.setParam("roleName", strPlayerName); // 角色名称
            mle.setParam("serverId", strQuId); // 区服Id
            mle.setParam("serverName", strQuName); // 区服名称
            mle.setParam("roleLevel", iPlayerLv); // 角色等级
            mle.setParam("vipLevel", sVipLv); // VIP等级

            // Accumulated recharge is always reported as "-1", whatever the event.
            mle.setParam("recharge", "-1"); // 累计充值额度

            // The event type picks the extra fields. enterGame, createRole and upgrade add
            // roleCTime from playerCTime. itemChange adds item name, count, reason and balance.
            // chat adds target and content. Any other type, including an empty one, sends only the
            // common role fields; eventType is never null because getParameterVal returns "".
            if (eventType.equals("enterGame") || eventType.equals("createRole") || eventType.equals("upgrade")) {
                mle.setParam("roleCTime", sCreateOrUpgrade); // 角色创建时间
            } else if (eventType.equals("itemChange")) {
                String itemName = getParameterVal(uri, "itemName");
                String count = getParameterVal(uri, "count");
                String reason = getParameterVal(uri, "reason");
                String balance = getParameterVal(uri, "balance");
                mle.setParam("itemName", itemName);
                mle.setParam("count", count);
                mle.setParam("reason", reason);
                mle.setParam("balance", balance);
            } else if (eventType.equals("chat")) {
                String chatTo = getParameterVal(uri, "chatTo");
                String content = getParameterVal(uri, "content");
                mle.setParam("chatTo", chatTo);
                mle.setParam("content", content);
            }
            // eventName is set after the branches, so every event, known or not, carries its type.
            mle.setParam("eventName", eventType);

            USLUser.getInstance().submitExtraData(mle);
        }
    }
}
