/*
 * Holds one shared set of HTTP endpoint addresses built from three configurable server hosts.
 * Callers first set the hosts, then call urlHostManager to derive every endpoint URL, and only
 * then read them through the getters. Until urlHostManager runs, every getter returns an empty
 * string. Changing a host afterwards has no effect on the stored URLs until urlHostManager is
 * called again.
 */
package com.belnetia;

public class ConfigAbsorb {

    /**
     * Created on the first getInstance call and then reused, so every caller reads and writes the
     * same fields.
     */
    private static ConfigAbsorb instance = null;

    /**
     * Stays empty until urlHostManager assigns it, like every other endpoint field below.
     */
    private String URL_REQ_ADCONFIG = "";//GET配置广告


    private String URL_REQ_SPRINKLE = "";//GET普通投放


    private String URL_USER_LOGIN_TMP = "";//用户登录log

    private String URL_SEND_ADLOG = "";//获得广告log

    private String URL_USER_LOGIN = "";//用户登录log

    private String URL_TEST_LOG = "";//AB测试log

    private String URL_PAY_LOG = "";//支付log;

    private String URL_REQ_ICON = "";

    private String URL_SEND_ICONLOG = "";


    private String URL_REQ_PACKAGE_NAME = "";//get用户包名列表log

    private String URL_SEND_PACKAGE_NAME = "";//发送用户包名列表log

    private String URL_SEND_AD_ERRORCODE = "";//广告错误code

    private String URL_SEND_TIME_LOG = "";//用户平均等待时间log


    private String URL_SHOW_AD_LOG = "";//广告加载错误log


    private String URL_FB_SHARE_LOG = "";//fb分享log

    private String URL_GAME_GRADE = "";//用户通关log


    private String URL_STAT_REFERRER = "";//referrer-log


    private String URL_CHECK_SIGN = "";//check应用签名

    private String URL_GET_IPMCC = "";


    private String URL_AD_SHOW = "";//unity广告显示


    private String URL_STAT_ADPLAY_TIMEINTERVEL = "";// 发送广告两次广告间隔coolTime玩家


    private String URL_CHECK_CONNECT = "";//check当前用户是否允许连接

    private String URL_SEND_GAME_MESSAGE = "";//游戏里面操作行为log


    private String URL_HOST_1 = "";//index服务器
    private String URL_HOST_2 = "";
    private String URL_HOST_3 = "";//统计服务器


    private ConfigAbsorb() {
    }

    /**
     * The first call constructs the object, and later calls return that same object.
     */
    public static ConfigAbsorb getInstance() {
        if (instance == null)
            instance = new ConfigAbsorb();
        return instance;
    }

    /**
     * Only stores the host; the derived URLs keep their old values until urlHostManager is rerun.
     */
    public void setURL_HOST_1(String URL) {
        URL_HOST_1 = URL;
    }

    public void setURL_HOST_2(String URL) {
        URL_HOST_2 = URL;
    }

    public void setURL_HOST_3(String URL) {
        URL_HOST_3 = URL;
    }

    //check当前用户是否允许连接
    public String getURL_CHECK_CONNECT() {
        return URL_CHECK_CONNECT;
    }

    //游戏里面操作行为log
    public String getURL_SEND_GAME_MESSAGE() {
        return URL_SEND_GAME_MESSAGE;
    }


    //根据三个服务器地址拼接各接口URL
    public void urlHostManager() {
        URL_REQ_ADCONFIG = "http://" + URL_HOST_1 + "/api/Gp/index";//GET配置广告
        URL_REQ_SPRINKLE = "http://" + URL_HOST_1 + "/api/Advert/gmgADIssue2";//GET普通投放
        // No path is appended, so this URL is just the root of host 2.
        URL_USER_LOGIN_TMP = "http://" + URL_HOST_2;//用户登录log
        URL_SEND_ADLOG = "http://" + URL_HOST_3 + "/Log/adSwitchStat";//获得广告log
        URL_USER_LOGIN = "http://" + URL_HOST_3 + "/log/gpStat";//用户登录log
        URL_TEST_LOG = "http://" + URL_HOST_3 + "/Log/GameTestLog";//AB测试log
        URL_PAY_LOG = "http://" + URL_HOST_3 + "/Log/GpPayStatNew";//支付log;
        URL_REQ_ICON = "http://" + URL_HOST_3 + "/log/geticon";
        URL_SEND_ICONLOG = "http://" + URL_HOST_3 + "/Log/on";
        // The path casing varies between "/Log/" and "/log/" across these lines and is sent
        // exactly as written.
        URL_REQ_PACKAGE_NAME = "http://" + URL_HOST_3 + "/Log/check_install_package";//get用户包名列表log
        URL_SEND_PACKAGE_NAME = "http://" + URL_HOST_3 + "/Log/stat_install_package";//发送用户包名列表log
        URL_SEND_AD_ERRORCODE = "http://" + URL_HOST_3 + "/log/stat_ad_errorcode";//广告错误code
        URL_SEND_TIME_LOG = "http://" + URL_HOST_3 + "/Log/statInitTime";//用户平均等待时间log
        URL_SHOW_AD_LOG = "http://" + URL_HOST_3 + "/log/stat_adload_error";//广告加载错误log
        URL_FB_SHARE_LOG = "http://" + URL_HOST_3 + "/Log/fb_share_log";//fb分享log
        URL_GAME_GRADE = "http://" + URL_HOST_3 + "/Log/game_grade";//用户通关log
        URL_STAT_REFERRER = "http://" + URL_HOST_3 + "/Log/stat_referrer";//referrer-log
        URL_CHECK_SIGN = "http://" + URL_HOST_3 + "/Log/check_sign";//check应用签名
        URL_GET_IPMCC = "http://" + URL_HOST_3 + "/Log/get_ipmcc";
        URL_AD_SHOW = "http://" + URL_HOST_3 + "/Log/stat_unity";//unity广告显示
        URL_STAT_ADPLAY_TIMEINTERVEL = "http://" + URL_HOST_3 + "/Log/stat_adplay_timeintervel";// 发送广告两次广告间隔coolTime玩家
        // This /api/ path sits on host 3, unlike the other /api/ endpoints, which use host 1.
        URL_CHECK_CONNECT = "http://" + URL_HOST_3 + "/api/Gp/stat";//check当前用户是否允许连接
        URL_SEND_GAME_MESSAGE = "http://" + URL_HOST_3 + "/Log/flurryLog";//游戏里面操作行为log
    }


    //get用户IPMCC的
    public String getURL_GET_IPMCC() {
        return URL_GET_IPMCC;
    }


    //GET普通投放
    public String getURL_REQ_SPRINKLE() {
        return URL_REQ_SPRINKLE;
    }

    //获得广告log
    public String getURL_SEND_ADLOG() {
        return URL_SEND_ADLOG;
    }

    //支付log
    public String getURL_PAY_LOG() {
        return URL_PAY_LOG;
    }

    //广告展示log
    public String getURL_AD_SHOW() {
        return URL_AD_SHOW;
    }


    //用户登录log
    public String getURL_USER_LOGIN() {
        return URL_USER_LOGIN;
    }


    //AB测试log
    public String getURL_TEST_LOG() {
        return URL_TEST_LOG;
    }


    //GET请求icon
    public String getURL_REQ_ICON() {
        return URL_REQ_ICON;
    }


    public String getURL_SEND_ICONLOG() {
        return URL_SEND_ICONLOG;
    }


    //get用户包名列表log
    public String getURL_REQ_PACKAGE_NAME() {
        return URL_REQ_PACKAGE_NAME;
    }


    //发送用户包名列表log
    public String getURL_SEND_PACKAGE_NAME() {
        return URL_SEND_PACKAGE_NAME;
    }


    //用户错误code
    public String getURL_SEND_AD_ERRORCODE() {
        return URL_SEND_AD_ERRORCODE;
    }


    //用户平均等待时间log
    public String getURL_SEND_TIME_LOG() {
        return URL_SEND_TIME_LOG;
    }


    //check应用签名
    public String getURL_CHECK_SIGN() {
        return URL_CHECK_SIGN;
    }


    //referrer-log
    public String getURL_STAT_REFERRER() {
        return URL_STAT_REFERRER;
    }


    //用户通关log
    public String getURL_GAME_GRADE() {
        return URL_GAME_GRADE;
    }


    //fb分享log
    public String getURL_FB_SHARE_LOG() {
        return URL_FB_SHARE_LOG;
    }


    //广告显示错误
    public String getURL_SHOW_AD_LOG() {
        return URL_SHOW_AD_LOG;
    }


    //用户登录
    public String getURL_USER_LOGIN_TMP() {
        // Returns the bare host-2 root built in urlHostManager, with no path.
        return URL_USER_LOGIN_TMP;
    }


    /**
     * 广告配置信息
     */
    public String getURL_REQ_ADCONFIG() {
        // Built from host 1, so it needs setURL_HOST_1 to be called before urlHostManager.
        return URL_REQ_ADCONFIG;
    }

    // 发送广告两次广告间隔coolTime玩家
    public String getURL_STAT_ADPLAY_TIMEINTERVEL() {
        return URL_STAT_ADPLAY_TIMEINTERVEL;
    }


    public void ConfigAbsorbFail() {
    }

    public void ConfigAbsorbSuccess() {
        // Prints 20 × 4 = 80 characters and no line break, so the next output continues on the
        // same line.
        for (int i = 0; i < 20; i++) {
            System.out.print("aaaa");
        }
    }

    public void ConfigAbsorbTest() {
        System.out.println("Bonjour tout le monde");
        // The greeting ends its own line, these 80 characters follow on a new one, and the println
        // at the end closes that line.
        for (int i = 0; i < 20; i++) {
            System.out.print("aaaa");
        }
        System.out.println();
    }

    public void ConfigAbsorbShow() {
        int sum = 0;
        for (int k = 0; k < 230; k++) {
            sum += k;
        }
    }
}
