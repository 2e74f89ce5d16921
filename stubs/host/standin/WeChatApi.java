/*
 * Stand-in (not part of the app) for the WeChat sign-in API (api.weixin.qq.com) under the
 * `kcnew.wechat` base: the four calls of wxapi/WeChatLoginHelper. It issues an access token to an
 * app id with a secret, a QR ticket for that token, and for an authorization code a user whose
 * openid, unionid and nickname follow from the code; the user info call answers that user for a
 * token it issued. The unionids it hands out are the WeChat users of the server stand-in's login.
 */
package standin;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class WeChatApi {
    private final ApiServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();   // app access tokens -> app id
    private final Map<String, String> userTokens = new ConcurrentHashMap<>(); // user access token -> code

    WeChatApi(ApiServer server) {
        this.server = server;
    }

    Object handle(ApiServer.Req r, String path) {
        switch (path) {
            case "/cgi-bin/token":
                if (empty(r.q("appid")) || empty(r.q("secret"))) return error(40013, "invalid appid");
                String token = server.accounts.newToken();
                tokens.put(token, r.q("appid"));
                return ApiServer.map("access_token", token, "expires_in", 7200);
            case "/cgi-bin/ticket/getticket":
                if (!tokens.containsKey(String.valueOf(r.q("access_token")))) return error(40001, "invalid credential");
                return ApiServer.map("errcode", 0, "errmsg", "ok", "ticket", server.accounts.newToken(), "expires_in", 7200);
            case "/sns/oauth2/access_token":
                String code = r.q("code");
                if (empty(r.q("appid")) || empty(code)) return error(40029, "invalid code");
                String userToken = server.accounts.newToken();
                userTokens.put(userToken, code);
                server.accounts.wechatIds.add(unionid(code));
                return ApiServer.map("access_token", userToken, "expires_in", 7200, "refresh_token", server.accounts.newToken(),
                        "openid", openid(code), "scope", "snsapi_userinfo", "unionid", unionid(code));
            case "/sns/userinfo":
                String c = userTokens.get(String.valueOf(r.q("access_token")));
                if (c == null || !openid(c).equals(r.q("openid"))) return error(40001, "invalid credential");
                String head = "head_" + openid(c) + ".png";
                server.catalogue.addPicture(head, 132, 132);
                return ApiServer.map("openid", openid(c), "nickname", "微信用户" + ApiServer.md5(c).substring(0, 4), "sex", 0,
                        "province", "", "city", "", "country", "CN", "headimgurl", server.url(head),
                        "privilege", Arrays.asList(), "unionid", unionid(c));
            default:
                return error(40066, "invalid url");
        }
    }

    private static String openid(String code) {
        return "o" + ApiServer.md5("openid" + code).substring(0, 27);
    }

    private static String unionid(String code) {
        return "u" + ApiServer.md5("unionid" + code).substring(0, 27);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> error(int code, String msg) {
        return ApiServer.map("errcode", code, "errmsg", msg);
    }
}
