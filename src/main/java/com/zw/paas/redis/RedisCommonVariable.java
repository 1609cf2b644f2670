package com.zw.paas.redis;

/**
 * @Description REDIS 公共变量
 */
public class RedisCommonVariable {

    /**
     * REDIS数据库 0
     */
    public static final int REDIS_DATABASE_ZERO = 0;

    /**
     * REDIS数据库 1
     */
    public static final int REDIS_DATABASE_ONE = 1;

    /**
     * REDIS数据库 2
     */
    public static final int REDIS_DATABASE_TWO = 2;

    /**
     * REDIS数据库 3
     */
    public static final int REDIS_DATABASE_THREE = 3;

    /**
     * REDIS数据库 4
     */
    public static final int REDIS_DATABASE_FOUR = 4;
    /**
     * REDIS数据库 5
     */
    public static final int REDIS_DATABASE_FIVE = 5;

    /**
     * REDIS数据库 6
     */
    public static final int REDIS_DATABASE_SIX = 6;


    /**
     * REDIS数据库 7
     */
    public static final int REDIS_DATABASE_SEVEN = 7;

    /**
     * REDIS数据库 8
     */
    public static final int REDIS_DATABASE_EIGHT = 8;

    /**
     * REDIS数据库 9
     */
    public static final int REDIS_DATABASE_NINE = 9;

    /**
     * REDIS数据库 10
     */
    public static final int REDIS_DATABASE_TEN = 10;

    /**
     * REDIS数据库 11
     */
    public static final int REDIS_DATABASE_ELEVEN = 11;

    /**
     * REDIS数据库 12
     */
    public static final int REDIS_DATABASE_TWELVE = 12;

    /**
     * REDIS数据库 13
     */
    public static final int REDIS_DATABASE_THIRTEEN = 13;

    /**
     * REDIS数据库 14
     */
    public static final int REDIS_DATABASE_FOURTEEN = 14;

    /**
     * REDIS数据库 15
     */
    public static final int REDIS_DATABASE_FIFTEEN = 15;

    /**
     * REDIS Key 告警数量top
     */
    public static final String ENT_ALARM_NUM_TOP = "ENT_ALARM_NUM_TOP";

    /**
     * REDIS Key ENT_ALARM_HANDLE_RATE_TOP
     */
    public static final String ENT_ALARM_HANDLE_RATE_TOP = "ENT_ALARM_HANDLE_RATE_TOP";

    /**
     * REDIS Key 未处理告警
     */
    public static final String ENT_ALARM_UNHANDLE_TOP = "ENT_ALARM_UNHANDLE_TOP";

    /**
     * REDIS KEY MONITOR_ALARM_NUM_TOP
     */
    public static final String MONITOR_ALARM_NUM_TOP = "MONITOR_ALARM_NUM_TOP";

    /**
    * REDIS KEY MILE_ALARM_NUM_TOP
    */
    public static final String MILE_ALARM_NUM_TOP = "MILE_ALARM_NUM_TOP";

    /**
     * REDIS Key ENT_INS_SEN_RESPONSE_TOP
     */
    public static final String ENT_INS_SEN_RESPONSE_TOP = "ENT_INS_SEN_RESPONSE_TOP";

    /**
     * REDIS Key 平台大屏-车型分类统计每天数据
     */
    public static final String VEHICLE_TYPE_STATS_DAY = "VEHICLE_TYPE_STATS:DAY";

    /**
     * REDIS Key 平台大屏-车型分类统计每小时数据
     */
    public static final String VEHICLE_TYPE_STATS_HOURS = "VEHICLE_TYPE_STATS:HOURS";

    /**
     * REDIS Key 平台大屏-重点关爱车型数据
     */
    public static final String IND_CATE_STATS_HOURS = "IND_CATE_STATS:HOURS";

    /**
     * REDIS Key 平台大屏-重点关爱车型数据
     */
    public static final String IND_CATE_STATS_DAY = "IND_CATE_STATS:DAY";

    /**
     * REDIS Key 平台大屏-FPY top5
     */
    public static final String PLAT_FPY_STATS_TOP = "PLAT_FPY_STATS_TOP";

    /**
     * REDIS Key 平台大屏-告警率top5
     */
    public static final String PLAT_ALARM_STATS_TOP = "PLAT_ALARM_STATS_TOP";

    /**
     * REDIS Key 平台大屏-统计数据-天
     */
    public static final String PLAT_STATS_DAY = "PLAT_STATS:DAY";

    /**
     * REDIS Key 平台大屏-综合数据-天
     */
    public static final String ALL_STATS_DAY = "ALL_STATS:DAY";

    /**
     * REDIS Key 平台大屏-综合数据-小时
     */
    public static final String ALL_STATS_HOURS = "ALL_STATS:HOURS";

    /**
     * REDIS Key 平台号内监控数量
     */
    public static final String PLATFORM_MONITOR_NUM = "PLATFORM_MONITOR_NUM";

    /**
     * REDIS Key 平台号内下辖行业数量
     */
    public static final String INDUSTRY_MONITOR_NUM = "INDUSTRY_MONITOR_NUM";

    /**
     * REDIS Key 平台号内下辖企业数量
     */
    public static final String ENT_MONITOR_NUM = "ENT_MONITOR_NUM";

    /**
     * REDIS Key 平台号内下辖行业企业
     */
    public static final String PLATFORM_INDUSTRY_MONITOR_NUM = "PLATFORM_INDUSTRY_MONITOR_NUM";

    /**
     * REDIS Key 平台的行业对应的列表下所有企业数量
     */
    public static final String PLATFORM_ENTERPRISE_NUM = "PLATFORM_ENTERPRISE_NUM";

}
