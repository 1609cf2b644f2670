/*
 * Scans com.zw.paas.redis as the application does, stores args[0] with value args[1] in database
 * zero, then prints the value read back.
 */
package com.zw.paas.redis;

import com.zw.paas.redis.jedis.util.RedisJedisUtil;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * @Description 示例：像应用一样扫描 com.zw.paas.redis，存入命令行给出的 key 和 value 并读回
 */
public class RedisExample {

    public static void main(String[] args) {
        // Try-with-resources closes the context, and with it its beans, even if a call fails.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.zw.paas.redis")) {
            RedisJedisUtil redisJedisUtil = context.getBean(RedisJedisUtil.class);
            // Needs two arguments; fewer throws ArrayIndexOutOfBoundsException.
            redisJedisUtil.setString(args[0], args[1], RedisCommonVariable.REDIS_DATABASE_ZERO);
            System.out.println(args[0] + " = " + redisJedisUtil.get(args[0], RedisCommonVariable.REDIS_DATABASE_ZERO));
        }
    }
}
