package com.ads.display;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 配置请求的回调标记：请求带 "call" + token + "back"，服务器以 call<token>back(<json>) 应答
 */
public class CallbackTokenUtil {
    private static final Set<String> tokens = new HashSet<String>();

    public static synchronized String generateToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    // 取出应答中的json，不是本机发出的标记返回""
    public static synchronized String unwrap(String response) {
        if (response == null)
            return "";
        response = response.trim();
        for (String token : tokens) {
            String head = "call" + token + "back(";
            if (response.startsWith(head) && response.endsWith(")")) {
                return response.substring(head.length(), response.length() - 1);
            }
        }
        return "";
    }
}
