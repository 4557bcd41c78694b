/*
 * Shared string constants: short key strings, prefixes for grouping channel IDs, and the channel
 * ID strings themselves. Interface fields are implicitly public, static and final, so a class can
 * implement this interface to use the names unqualified. Only the string values matter at run
 * time; renaming a constant is harmless, while changing a value alters what gets matched or sent.
 */
package com.obravan.sdk.common.utils;

public interface BaseConstant {

	/**
	 * DATA through QQ_MIDAS_URL_PARAM are key names, several heavily abbreviated, so when tracing
	 * where a key is read, search by its value as well as by the constant.
	 */
	public static final String DATA = "data";

	public static final String GAME_CONFIG = "config";

	public static final String RESULT_CODE = "rc";

	public static final String ORDERNO = "oid";

	public static final String UID = "uid";

	public static final String THIRD_UNAME = "t_uname";

	public static final String THIRD_UAVATAR = "t_uavatar";
	
	public static final String THIRD_UID = "t_uid";

	public static final String ACCESSTOKEN = "access_token";

	public static final String REFRESHTOKEN = "refresh_token";

	public static final String USERNAME = "u";
	
	public static final String IS_REG = "isreg";
	
	public static final String ALIPAY_PARAM = "ap";

	public static final String QQ_MIDAS_TOKEN = "token";
	
	public static final String QQ_MIDAS_URL_PARAM = "url_params";

	// 同方 移动 和 联通

	public static final String TIANYI_CPS_CHANNEL_ID_PREFIX = "tyc";

	// 酷蚁平台

	public static final String TIANYI_KX_CPS_CHANNEL_ID_PREFIX = "tkxc";

	/**
	 * These prefixes are digit strings, and no full channel ID here begins with 12, 13 or 18; the
	 * only digit-led IDs are 360_a and 4399_a. Likewise the letter prefixes tyc and tkxc start
	 * none of the IDs, for example tyqn_a and tkxhw_a.
	 */
	public static final String WO_CHANNEL_PREFIX = "12";

	public static final String EGAME_CHANNEL_PREFIX = "13";
	
	// 基地包ID
	
	public static final String BASE_CHANNEL_PREFIX = "18";

	// 支付平台引用ID

	public static final String YC_MI_CHANNEL_ID = "ycmi_a"; // 移动基地小男孩

	/**
	 * Every value whose constant name ends in CHANNEL_ID ends in _a, from ycmi_a above to the end
	 * of the interface.
	 */
	public static final String TY_QN_CHANNEL_ID = "tyqn_a";

	public static final String TY_KUYU_CHANNEL_ID = "tyky_a";

	public static final String TY_KUGOU_CHANNEL_ID = "tykg_a";

	public static final String TY_HUAWEI_CHANNEL_ID = "tyhw_a";

	public static final String TY_JS_CHANNEL_ID = "tyjs_a";
	
	public static final String TIANYI_MEIZU_CHANNEL_ID = "tymz_a"; //同方平台魅族
	
	public static final String LSDDZ_CHANNEL_ID = "lsddz_a";  //优酷平台
	
	public static final String TIANYI_UC_CHANNEL_ID = "tyuc_a";  //同方UC
	
	public static final String TIANYI_WDJ_CHANNEL_ID = "tywdj_a";  //同方WDJ

	/**
	 * The BAIDU_ group numbers its entries 1 to 4 in the order 91, BY, DK, TB; the PKL_ and PLD_
	 * BAIDU groups reuse the same digit for the same suffix, so pklb3_a and pldb3_a both pair with
	 * b3_a.
	 */
	public static final String BAIDU_91_CHANNEL_ID = "b1_a";

	public static final String BAIDU_BY_CHANNEL_ID = "b2_a";

	public static final String BAIDU_DK_CHANNEL_ID = "b3_a";

	public static final String BAIDU_TB_CHANNEL_ID = "b4_a";

	public static final String PLD_WDJ_CHANNEL_ID = "pldw_a";

	public static final String PLD_PYW_CHANNEL_ID = "pldpyw_a";

	public static final String PLD_LT_CHANNEL_ID = "pldlt_a";
	
	public static final String PLD_LENOVO_CHANNEL_ID = "pldlx_a"; //糯米联想

	public static final String PKL_BAIDU_91_CHANNEL_ID = "pklb1_a";

	public static final String PKL_BAIDU_BY_CHANNEL_ID = "pklb2_a";

	public static final String PKL_BAIDU_DK_CHANNEL_ID = "pklb3_a";

	public static final String PKL_BAIDU_TB_CHANNEL_ID = "pklb4_a";

	public static final String PLD_BAIDU_91_CHANNEL_ID = "pldb1_a";

	public static final String PLD_BAIDU_BY_CHANNEL_ID = "pldb2_a";

	public static final String PLD_BAIDU_DK_CHANNEL_ID = "pldb3_a";

	public static final String PLD_BAIDU_TB_CHANNEL_ID = "pldb4_a";

	public static final String PLD_NUBIA_CHANNEL_ID = "pldnba_a";

	public static final String PLD_VIVO_CHANNEL_ID = "pldv_a";

	public static final String PLD_HUAWEI_CHANNEL_ID = "pldhw_a";

	public static final String PLD_BSJ_CHANNEL_ID = "pldbsj_a"; // 百事家

	public static final String PLD_DT_CHANNEL_ID = "plddt_a"; // 动淘

	public static final String PLD_MI_CHANNEL_ID = "pldmi_a"; // 咪啦
	
	public static final String MMY_CHANNEL_ID = "mmy_a"; // 同方猫游
	
	// 各种渠道ID

	public static final String LS_CHANNEL_ID = "ls_a"; // 乐视的渠道号

	public static final String HUAWEI_CHANNEL_ID = "hw_a"; // 华为的渠道号

	public static final String PYW_CHANNEL_ID = "pyw_a"; // 豌豆荚渠道号

	public static final String MI_CHANNEL_ID = "miol_a"; // 小米渠道号
	
	public static final String SS_CHANNEL_ID = "ss_a"; // 搜狗渠道号

	public static final String QH360_CHANNEL_ID = "360_a"; // 360渠道号

	public static final String OPPO_CHANNEL_ID = "oppo_a"; // oppo渠道号

	public static final String OPPO_PLD_HL_CHANNEL_ID = "pldo_a"; // oppo糯米渠道号

	public static final String OPPO_PLD_KL_CHANNEL_ID = "pklo_a"; // oppo酷乐渠道号

	public static final String HM_QUICK_CHANNEL_ID = "hmq_a"; // 海马爱玩
	
	public static final String BAIDUONLINE_CHANNEL_ID = "bdo_a"; // 百度手游

	public static final String JM360_CHANNEL_ID = "jm360_a"; // 金米360
	
	public static final String JM_PAPA_CHANNEL_ID = "jmpapa_a"; // 金米帕帕
	
	public static final String KUWO_CHANNEL_ID = "kuwo_a"; // 酷我音乐盒
	
	public static final String JINLI_CHANNEL_ID = "jinli_a"; // 金立
	
	public static final String NGH_KUAIYA_CHANNEL_ID = "nghky_a"; // 南国飞 快丫
	
	public static final String TKX_HUAWEI_CHANNEL_ID = "tkxhw_a"; //酷蚁华为
	public static final String TKX_VIVO_CHANNEL_ID = "tkxv_a"; //酷蚁VIVO 
	
	public static final String M4399_CHANNEL_ID = "4399_a";
	
	/**
	 * The QQ_ IDs differ only in their digit, q1 to q5, so a wrong digit quietly selects a
	 * different channel instead of failing.
	 */
	public static final String QQ_YYB_CHANNEL_ID = "q1_a";
	public static final String QQ_APPMARKET_CHANNEL_ID = "q2_a";
	public static final String QQ_GAMECENTER_CHANNEL_ID = "q3_a";
	public static final String QQ_BROWSER_CHANNEL_ID = "q4_a";
	public static final String QQ_GJ_CHANNEL_ID = "q5_a";
	
	/**
	 * A substring check for 360 matches 360_a, jm360_a, tkx360_a and zl360_a alike, so comparisons
	 * against these IDs need the full value.
	 */
	public static final String TKX_QH360_CHANNEL_ID = "tkx360_a"; //酷蚁 360
	
	public static final String TKX_PYW_CHANNEL_ID = "tkxpyw_a"; //酷蚁豌豆荚
	
	
	public static final String LENOVO_CHANNEL_ID = "lx_a";  //联想
	
	public static final String ZL360_CHANNEL_ID = "zl360_a"; //中乐360
	
	public static final String SOHU_CHANNEL_ID = "sohu_a"; //搜狐
	
	/**
	 * Unlike the groups above, the TKX_BAIDU_ digits do not follow the 91, BY, DK, TB order: 91 is
	 * tkxb3_a and DK is tkxb1_a, so map these by constant, never by digit.
	 */
	public static final String TKX_BAIDU_91_CHANNEL_ID = "tkxb3_a"; //酷蚁百度91
	public static final String TKX_BAIDU_BY_CHANNEL_ID = "tkxb2_a"; //酷蚁百度百元
	public static final String TKX_BAIDU_DK_CHANNEL_ID = "tkxb1_a"; //酷蚁百度dk
	public static final String TKX_BAIDU_TB_CHANNEL_ID = "tkxb4_a"; //酷蚁百度同步
	
	public static final String YY_CHANNEL_ID = "wh_a";
	
	public static final String TENCENT_CHANNEL_ID = "tx_a";//腾讯
	
	public static final String TUYOO_CHANNEL_ID = "tuyoo_a";
	
	public static final String TIANYI_KX_XLJ_CHANNEL_ID_PREFIX = "tkxxlj_a"; //游必闯开心掌机
}
