package com.zw.paas.redis.common;

/**
 * REDIS数据库
 *
 */
public class RedisDatabaseUtil {
    /**
     * REDIS数据库 下发数据处理
     */
    public static final int REDIS_SEND_TO_DEVICE_MSG = 16;

    /**
     * REDIS数据库 系统中公共的一些参数
     */

    public static final int REDIS_SYSTEM_BASE_INFO = 15;

}
