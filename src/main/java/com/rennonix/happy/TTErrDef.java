/*
 * Defines the shared integer result codes: 0 for success, small negatives for system and session
 * errors, -100001 to -100012 for local failures and -101005 for a plugin interface the installed
 * plugin does not support, and maps most of them to display text.
 */
package com.rennonix.happy;

public class TTErrDef {

    public static final int ERR_SUCCESS = 0;
    /**
     * Alias of ERR_SUCCESS; both are 0, so either one matches a successful result.
     */
    public static final int SUCCESS = 0;

    public static final int ERR_SYS = -2; //系统错误

    public static final int ERR_SESSION_EXPIRED = -11; //登录信息过期

    //以下为本地错误
    public static final int ERR_TIMEOUT = -100001;   //请求超时

    public static final int ERR_PB_PARSE = -100003; //Protobuf解析错误。
    public static final int ERR_PARAM = -100004;    //参数错误。
    public static final int ERR_NETWORK = -100005;  //网络错误。
    public static final int ERR_DB_ERROR = -100006;  //数据库错误。

    public static final int ERR_NETSERVICE = -100007; //netService返回错误
    public static final int ERR_NOT_LOGIN = -100008; //未登录
    public static final int ERR_FILE_NOT_FOUND = -100009; //文件未找到
    public static final int ERR_STILL_WAITING_RESPONSE = -100010; // 这个请求还在等待对方返回中
    public static final int ERR_IMAGE_DECODE_ERROR = -100011;   //图片解析错误
    public static final int ERR_IMAGE_DOWNLOAD_ERROR = -100012;   //图片下载错误

    /**
     * Has no case in getLocalErrMessage, so its message is null.
     */
    public static final int ERR_PLUGIN_INTERFACE_NOT_SUPPORT = -101005;   //使用插件接口但插件安装的版本不支持


    /**
     * Returns the text for a code by passing the matching R.string id to L.S. Codes without a
     * case, such as ERR_SUCCESS, ERR_IMAGE_DECODE_ERROR, ERR_IMAGE_DOWNLOAD_ERROR or any unknown
     * value, fall through with errInfo still null, so callers must handle a null message.
     */
    public static String getLocalErrMessage(int errCode) {
        String errInfo = null;
        switch (errCode) {
            case ERR_TIMEOUT:
                errInfo = L.S(R.string.tt_err_def_timeout);
                break;
            case ERR_PB_PARSE:
                errInfo = L.S(R.string.tt_err_def_pb_parse);
                break;
            case ERR_PARAM:
                errInfo = L.S(R.string.tt_err_def_param);
                break;
            case ERR_NETWORK:
                errInfo = L.S(R.string.tt_err_def_network);
                break;
            case ERR_DB_ERROR:
                errInfo = L.S(R.string.tt_err_def_db_error);
                break;
            case ERR_NETSERVICE:
                errInfo = L.S(R.string.tt_err_def_netservice);
                break;
            case ERR_NOT_LOGIN:
                errInfo = L.S(R.string.tt_err_def_not_login);
                break;
            case ERR_FILE_NOT_FOUND:
                errInfo = L.S(R.string.tt_err_def_file_not_found);
                break;
            case ERR_STILL_WAITING_RESPONSE:
                errInfo = L.S(R.string.tt_err_def_waiting_response);
                break;
            case ERR_SYS:
                errInfo = L.S(R.string.tt_err_def_sys);
                break;
            case ERR_SESSION_EXPIRED:
                errInfo = L.S(R.string.tt_err_def_session_expired);
                break;
        }
        return errInfo;
    }
}
