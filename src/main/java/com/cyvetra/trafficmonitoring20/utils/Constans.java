/*
 * Holds app-wide constants that other code reads as static fields; none of it runs logic of its
 * own. Server endpoint URLs are built by joining strings in layers: a host, then a site path, then
 * a group prefix, then an endpoint name. The class also holds SharedPreferences key names, a
 * folder name for question images, an SDK id placeholder, a notification id, and unit label
 * arrays. It ends with download file names that are stamped with the time the class is first
 * initialized. Most endpoint strings are compile-time constants and get inlined into their
 * callers, but the timestamped names are not.
 */
package com.cyvetra.trafficmonitoring20.utils;

/**
 * Used only as a namespace; it has no instance state. The fields outside HttpUrl that lack final,
 * such as the SP keys, the image folder, the SDK id, notifyID and the unit arrays, can be
 * reassigned at runtime, and any code reading them afterwards sees the new value. Because they are
 * not constant expressions, callers read them when they run instead of inlining them at compile
 * time.
 */
public class Constans {


    /**
     * Includes its leading dot, so it can be appended straight to a base name, for example
     * "NetMagic_123" plus this gives "NetMagic_123.apk". As a compile-time constant it is inlined,
     * so reading it does not trigger initialization of Constans.
     */
    public static final String DOWNLOAD_FILE_TYPE = ".apk";

     /**
      * Declared as an inner class rather than a static nested one, yet it has only static fields.
      * Each field is a static final String built from literals and other constants, so each is a
      * constant variable. Below Java 16, inner classes may only declare static members of that
      * kind, so any new field added here must stay a literal-based String constant. Every endpoint
      * value is used as written: some end in "/" and some do not, and SERVICE_ORDER_VALUE and
      * SERVICE_ORDER_HISTORY resolve to the same string.
      */
     public class HttpUrl {

        //服务器地址
        public static final String httpHost = "https://cloud.vendor.example/";
        //云端网站路径
        public static final String httpEnter = httpHost + "vendor_eg/";
        //公共分割
        private static final String api_jr0 = httpEnter + "jr0_api/";
        /**
         * Each group prefix ends in "/", so endpoint names are appended with no separator. For
         * example, this one plus "gw_info" gives httpEnter + "jr1_api/gw_info". A prefix must stay
         * declared above every field that uses it, because a simple-name forward reference inside
         * a field initializer does not compile.
         */
        private static final String api_jr1 = httpEnter + "jr1_api/";
        /**
         * The name carries an extra underscore compared with its sibling prefixes, while its path
         * segment is "jr4_api/". Fields in this class refer to it by exactly this name, so
         * renaming it means updating each of those fields.
         */
        private static final String api_jr_4 = httpEnter + "jr4_api/";
        /**
         * Used by the traffic-report, alarm, group and home-page endpoints. For example,
         * FLOW_TOTAL_INFO expands to httpEnter + "jr27_api/get_traffic_sum_values".
         */
        private static final String api_jr27 = httpEnter + "jr27_api/";
        /**
         * Used by the service and order endpoints. It is joined to names without a trailing slash,
         * so for example SERVICE_SWTICH ends in "acc_toggle".
         */
        private static final String api_jr2 = httpEnter + "jr2_api/";
        /**
         * Used by the shop and exchange endpoints, for example SHOPPING_LIST, which becomes
         * httpEnter + "jr7_api/product_list".
         */
        private static final String api_jr7 = httpEnter + "jr7_api/";

        /**
         * Unlike httpHost, this uses the http scheme and an explicit port, 18189. Nothing in this
         * class concatenates it, so changing it does not affect any endpoint constant here.
         */
        public static final String httpFileHost = "http://cloud.vendor.example:18189/";
        //用户注册
        public static final String USER_REGIST = api_jr_4 + "user_reg_v";
        //上传用户头像
        public static final String UPDATE_USER_ICON = api_jr_4 + "user/upload_user_photo";
        //绑定设备
        public static final String CHECK_IN = api_jr1 + "gw_check_in_new";
        //连接路由器
        public static final String CONNECT_GW = api_jr1 + "connect_gw";
        //GW信息查询
        public static final String GW_INFO = api_jr1 + "gw_info";
        //是否允许远程连接
        public static final String ROMATE_INFO = api_jr1 + "exist_remote_control";
        //获取token
        public static final String GET_TOKEN = api_jr0 + "request_validation";
        //设备绑定信息
        public static final String CHECK_IN_INFO = api_jr1 + "gw_check_in_info";
        //心跳包
        public static final String HEART_BEAT = api_jr1 + "heart_beat/";
        //保存clientid
        public static final String SAVE_CLIENTID = api_jr1 + "save_user_app_id";
        //消息接口
        public static final String MESSAGE = api_jr1 + "message_list/";
        //更新设备名称
        public static final String UPDATE_DEV_NAME = api_jr1 + "update_gw_name/";
        //手机APP登录
        public static final String LOGIN = api_jr0 + "login_app/";
        //上报网络健康报告
        public static final String UPDATE_CHECK_REPORT = api_jr1 + "report_network_health/";
        //应用实时报表
        public static final String APP_REALTIME = api_jr1 + "app_realtime_report/";
        //应用名称列表
        public static final String APP_SEARCH_NAME_LIST = api_jr1 + "app_list/";
        //应用查询总的信息
        public static final String APP_ACT = api_jr1 + "app_activity/";
        //具体查询每组信息
        public static final String APP_ACT_DETAIL = api_jr1 + "app_activity_detail/";
        //用户活跃信息
        public static final String USER_ACT = api_jr1 + "user_activity/";
        //用户活跃详情
        public static final String USER_ACT_DETAIL = api_jr1 + "user_activity_detail/";
        //用户实时报表
        public static final String USER_REALTIME = api_jr1 + "user_realtime_report/";
        //实时带宽查询
        public static final String SPEED_BANDWIDTH = api_jr1 + "real_time_speed/";
        //获取反馈种类
        public static final String FEEDBACK_TYPE = api_jr1 + "feedback_type_list/";
        //提交反馈数据
        public static final String FEEDBACK_UPDATE = api_jr1 + "put_feedback/";
        //网络健康检查设备状态
        public static final String NET_CHECK_DEVSTATUS = api_jr1 + "show_dev_load_status/";
        //网络健康查询rtt状态
        public static final String NET_CHECK_RTTSTATUS = api_jr1 + "show_rtt_status/";
        //网络健康查询SAFE状态
        public static final String NET_CHECK_SAFE_STATUS = api_jr1 + "show_safe_check_status/";
        //网络健康查询异常应用
        public static final String NET_CHECK_UNRELATED_APP = api_jr1 + "show_unrelated_app_accounting_abnormal/";
        //网络健康查询关键信息
        public static final String NET_CHECK_INFO = api_jr1 + "network_hearth/";
        //重启路由器接口
        public static final String REBOOT = api_jr1 + "gw_restart/";
        //上网监测接口
        public static final String NET_REPORT = api_jr1 + "running_time_report/";
        //老板报表接口
        public static final String BOSS_REPORT = api_jr1 + "boss_report/";
        //查询服务时间接口
        public static final String SERVICE_DATE_VALUE = api_jr2 + "acc_set_meal_time_limit";
        //查询服务记录接口
        public static final String SERVICE_ORDER_VALUE = api_jr2 + "acc_records";
        //查询服务种类接口
        public static final String SERVICE_TYPE_VALUE = api_jr2 + "acc_set_meal";
        //提交服务订单接口
        public static final String SERVICE_SUBMIT_ORDER = api_jr2 + "commit_acc";
        //查询服务订单接口
        public static final String SERVICE_ORDER_HISTORY = api_jr2 + "acc_records";
        //取消订单接口
        public static final String SERVICE_CANCEL_ORDER = api_jr2 + "undo_acc";
        //续费开关接口
        public static final String SERVICE_SWTICH = api_jr2 + "acc_toggle";
        //加速流量汇总接口
        public static final String SERVICE_REPORT = api_jr2 + "vpn_flow_summary";
        //查询可加速网址
        public static final String SERVICE_GET_ORDER_ADDRS = api_jr2 + "get_acc_flexable_addrs";
        //添加可加速网址
        public static final String SERVICE_SUBMIT_SET = api_jr2 + "add_acc_flexable_addrs";
        //发送邮箱找回密码
        public static final String GET_CODE_EMAIL = api_jr0 + "send_reset_pwd_code_email";
        //提交邮箱密码
        public static final String SUBMIT_NEW_PWD_EMAIL = api_jr0 + "reset_pwd_by_email";
        //发送短信找回密码
        public static final String GET_CODE_TEl = api_jr0 + "send_reset_pwd_code_sms";
        //提交短信密码
        public static final String SUBMIT_NEW_PWD = api_jr0 + "reset_pwd";
        //修改密码接口
        public static final String CHANGE_PWD = httpEnter + "user/reset_by_pwd";
        //发送短信验证码
        public static final String NEW_SMS_CODE = api_jr0 + "send_code_sms";
        //各种流量纵览
        public static final String FLOW_TOTAL_INFO = api_jr27 + "get_traffic_sum_values";
        //用户每日流量统计
        public static final String FLOWREPORT_USER_TOP = api_jr27 + "show_user_topns";
        //网站每日流量统计
        public static final String FLOWREPORT_WEB_TOP = api_jr27 + "show_domain_topns";
        //应用每日流量统计
        public static final String FLOWREPORT_ACTIVITY_TOP = api_jr27 + "show_app_topns";
        //各种流量占比
        public static final String FLOWREPORT_ALLTYPE = api_jr27 + "show_traffic_compose";
        //对比增长
        public static final String FLOWREPORT_ADDFLOW = api_jr27 + "show_traffic_acc_compare";
        //提交可以评价
        public static final String FLOWREPORT_COMMIT = api_jr27 + "commit_traffic_report_appraise";
        //获取设置信息
        public static final String FLOWREPORT_CONFIG_INFO = api_jr27 + "get_traffic_report_conf";
        //提交设置信息
        public static final String FLOWREPORT_CONFIG_SET = api_jr27 + "set_traffic_report_conf";
        //获取流量报表日期
        public static final String FLOWREPORT_DATE = api_jr27 + "get_report_timespan";
        //获取流量报表时间间隔
        public static final String FLOWREPORT_CONFIG_TIME = api_jr27 + "get_time_seletor_list";
        //获取流量报表最大topn
        public static final String FLOWREPORT_CONFIG_TOPN = api_jr27 + "get_topn_seletor_list";
        //获取首页公告
        public static final String FIRSTPAGE_AD = api_jr_4 + "get_ancements";
        //获取广告页信息
        public static final String REQUEST_AD_INFO = api_jr_4 + "ad_page_list";
        //APP保活开关
        public static final String SAVE_KEEP = api_jr_4 + "save_app_keep";
        //获取当前保活状态
        public static final String KEEP_STATU = api_jr_4 + "judge_app_isKeep";
        //取消保活
        public static final String CANCEL_KEEP = api_jr_4 + "cancel_app_keep";

        //设备接入协议规则
        public static final String INSTALL_PROTOCOLS_RULE = api_jr1 + "get_agreement_rule";
        //积分明细接口
        public static final String SCORE_DAILY_INFO = api_jr1 + "user_scores_detail";
        //积分规则
        public static final String SCORE_RULE = api_jr1 + "get_integral_rule";
        //积分任务
        public static final String SCORE_ACTIVITY_INFO = api_jr1 + "user_free_scores";
        //赚积分-用户积分
        public static final String USER_SCORE_INFO = api_jr1 + "user_free_score";
        //商城列表
        public static final String SHOPPING_LIST = api_jr7 + "product_list";
        //商城热销
        public static final String SHOPPING_HOT_LIST = api_jr7 + "hots_product_list";
        //商城兑换
        public static final String COMMIT_ORDER = api_jr7 + "commit_order";
        //兑换码-兑换
        public static final String REDPACKAGE_COMMIT_ORDER = api_jr7 + "validate_code_commit";
        //使用明细
        public static final String USE_SCORE_INFO = api_jr7 + "consumption_detail";

        //可以评价的工程师
        public static final String ENG_COMMENT_ARRAY = api_jr0 + "eng_comment_options";
        //提交评价信息
        public static final String SUBMIT_ENG_COMMENT = api_jr0 + "confirm_evaluation_app";
        //取消评价
        public static final String ENG_COMMENT_CANCEL = api_jr0 + "cancel_evaluation_app";
        //领取积分
        public static final String ENG_GET_SCORE = api_jr0 + "give_free_score";
        //评价后的放弃积分
        public static final String COMMENT_END_GIVEUP = api_jr0 + "comment_give_up_point";

        //控制器是否在线
        public static final String IS_GW_ONLINE = api_jr1 + "is_gw_online";
        //检查控制器连接
        public static final String CHECK_GW_CONNECT = api_jr1 + "check_gw_connect";
        //查看控制器是否正在升级
        public static final String CHECK_DEVICE_SWITCH_INFO = api_jr1 +"check_upgrade_status";
        //是否开启自动升级
        public static final String DEVICE_AUTO_UPGRADE = api_jr1+"set_auto_upgrade";
        //查看用户实时速率
        public static final String DEVICE_FLOW_INFO = api_jr27+"get_user_realtime_speed";
        //查看控制器QOS
        public static final String DEVICE_QOS = api_jr27+"network_qos_check";
        //查看控制器健康分数
        public static final String DEVICE_SCORE = api_jr27+"main_page_static";
        //首页动态信息
        public static final String ONLINE_INFO = api_jr27+"main_page_dynamic";
        //反馈系统信息
        public static final String FEEDBACK_MESSAGE_LIST = api_jr27+"get_feedback_list";
        //提交反馈信息
        public static final String SUBMIT_FEEDBACK = api_jr27+"commit_feed_back";
        //清理反馈信息
        public static final String CLEAN_FEEDBACK_BY_ID = api_jr27+"feedback_del";
        //清理已回复的反馈信息
        public static final String CLEAN_HASRELAY_FEEDBACK = api_jr27+"has_relay_feedbacks_del";
        //调整用户所属分组
        public static final String SUBMIT_GROUP = api_jr27+"adjust_user_belongs_grp";
        /**
         * Built on the jr27 prefix next to SUBMIT_GROUP, with the name "add_user_belongs_grp" and
         * no trailing slash.
         */
        public static final String SUBMIT_ADD_GROUP = api_jr27+"add_user_belongs_grp";
        //申请远程连接
        public static final String CONTROLLER_ROMATE_SWITCH= api_jr1+"apply_for_remote_assistance";
        //查看用户组内设备
        public static final String GROUP_DEVICE_ARRAY= api_jr27+"get_users_by_grp";
        //搜索分组用户
        public static final String SEARCH_DEVICEARRAY= api_jr27+"filter_users";
        //查看用户所在组
        public static final String USER_TEAM_INFO= api_jr27+"get_user_grps";
        //查看在线用户
        public static final String ONLINE_USER_ARRAY= api_jr27+"get_online_users_by_grp";
        //修改设备开关按键
        public static final String CHANGE_BYPASS_STATU= api_jr27+"commit_onekey_bypass";
        //获取设备开关按键
        public static final String GET_BYPASS_STATU= api_jr27+"get_onekey_bypass";
        //查看告警信息
        public static final String ALARM_INFO= api_jr27+"alarm_infos";
        //获取告警具体信息
        public static final String ALARM_GROUP_INFO= api_jr27+"alarm_g_types";
        //修改告警具体信息
        public static final String ALARM_GROUP_SWITCH= api_jr27+"set_alarm_grp_conf";
        //查看告警具体信息
        public static final String ALARM_GROUP_STATU= api_jr27+"get_alarm_grp_conf";
        //获取告警子信息
        public static final String ALARM_CHILD_INFO= api_jr27+"alarm_c_types";
        //获取告警子状态
        public static final String ALARM_CHILD_STATU= api_jr27+"get_alarm_conf";
        //修改告警子状态
        public static final String ALARM_CHILD_SWITCH= api_jr27+"set_alarm_conf";
        //设置告警已读
        public static final String ALARM_READ = api_jr27+"set_read";

        //问题库问题提交
        public static final String QUESTION_INFO_SUBMIT = api_jr_4 + "it_reply/submit_question";
        //问题库答案批量查询
        public static final String QUESTION_ANSWER_ARRAY = api_jr_4 + "it_reply/get_all_reply";
        //问题库答案提交
        public static final String QUESTION_ANSWER_SUBMIT = api_jr_4 + "it_reply/submit_reply";
        //问题库图片提交
        public static final String QUESTION_PIC_SUBMIT = api_jr_4 + "it_reply/upload_picture";

        //消息列表
        public static final String MESSAGE_LIST = api_jr_4 + "get_msg_infos";

        //查询应用使用次数
        public static final String APP_ACT_SEARCH = api_jr1 + "search_activity_app/";
        //查询人员使用次数
        public static final String USER_ACT_SEARCH = api_jr1 + "search_activity_user/";
        //检查应用最新版本
        public static final String CHECK_APP_VERSION = api_jr0 + "get_app_newest_version/";
        /**
         * Shares the jr0 prefix and trailing-slash form of CHECK_APP_VERSION and differs only in
         * its endpoint name. Both resolve to separate full URLs under jr0_api/.
         */
        public static final String CHECK_APP2_VERSION = api_jr0 + "get_app2_newest_version/";


    }


    //--------------------------------Sharedpreference常量------------------------------------------
    public static class SP_Key {
        //账号
        public static String LOGIN_NAME = "login_name";
        //密码
        public static String LOGIN_PWD = "login_pwd";
        //是否自动登录
        public static String LOGIN_AUTO = "login_auto";
        //是否首次启动
        public static String FIRST_LAUNCH = "first_launch";
    }

    //--------------------------------自定义图片目录------------------------------------------
    //问题自定义图片目录
    public static String questionDefultImgPath = "add_question_img";
    //--------------------------------QQ SDK id------------------------------------------
    public static String QQ_SDK_ID = "YOUR_QQ_SDK_ID";
    //通知ID
    public static int notifyID = 0;

    //--------------------WithBandUtil--------------------------
    //B、KB、MB、GB、TB
    public static String[] WithBandUtil_B = new String[]{"B", "KB", "MB", "GB", "TB"};
    //bps、Kbps、Mbps、Gbps、Tbps
    public static String[] WithBandUtil_bps = new String[]{"bps", "Kbps", "Mbps", "Gbps", "Tbps"};


    //--------------------------------文件下载常量------------------------------------------

    public static final String DOWNLOAD_FILE_NAME_TM = "TrafficMonitoring3.0.x_" + System.currentTimeMillis();
    /**
     * System.currentTimeMillis() is not a constant expression, so these names are computed once,
     * when Constans is initialized on first active use. Every read within one process returns the
     * same stamped name, while a new process gets a new stamp. For example, if initialization
     * happens at millisecond 123456, this holds "WBManager_123456". Reading only
     * DOWNLOAD_FILE_TYPE or HttpUrl fields does not trigger that initialization.
     */
    public static final String DOWNLOAD_FILE_NAME_WBM = "WBManager_" + System.currentTimeMillis();
    /**
     * These three names are stamped in the same static initializer pass, so their numeric suffixes
     * are equal or differ by at most the few milliseconds between the calls.
     */
    public static final String DOWNLOAD_FILE_NAME_NM = "NetMagic_" + System.currentTimeMillis();


}
