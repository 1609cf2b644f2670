/*
 * Carries one pipelined Redis write or delete. The type field selects a write (0) or a delete (2),
 * dataType picks string, hash or set handling, and seconds above zero adds an expiry. The
 * constructors fix type and dataType, so callers supply only the key, field, data, target database
 * and optional TTL. No constructor produces dataType "set", so a set write needs the
 * Lombok-generated setters. Because explicit constructors exist, @Data adds no no-argument
 * constructor.
 */
package com.zw.paas.redis.domain;

import lombok.Data;

/**
 * @Description redis通用参数Bean
 */
@Data
public class RedisBean {
    public static final int REDIS_STANDBY_DATABASE = 5;

    /**
     * redis管道
     */
    private Integer redisSubarea;

    /**
     * key
     */
    private String key;

    /**
     * field
     */
    private String field;

    /**
     * data
     */
    private String data;

    /**
     * 设定一个set列表的数据
     */
    private String[] setData;

    /**
     * 操作类型 0 set 2 Delete
     */
    private int type = 0;

    /**
     * 数据类型 string set hash
     */
    private String dataType = "string";

    /**
     * 过期时间
     */
    private Integer seconds = -1;

    /**
     * String write with a TTL; a null or non-positive seconds value is stored without expiry by
     * the pipeline.
     */
    public RedisBean(String key, String data, Integer redisSubarea, Integer seconds) {
        this.key = key;
        this.data = data;
        this.redisSubarea = redisSubarea;
        this.type = 0;
        this.seconds = seconds;
    }

    /**
     * Seconds keeps its default of -1, so the pipeline writes this bean with a plain SET.
     */
    public RedisBean(String key, String data, Integer redisSubarea) {
        this.key = key;
        this.data = data;
        this.redisSubarea = redisSubarea;
        this.type = 0;
    }

    /**
     * Only constructor that produces a delete (type 2); field and data stay null because a delete
     * uses only the key.
     */
    public RedisBean(String key, Integer redisSubarea) {
        this.key = key;
        this.redisSubarea = redisSubarea;
        this.type = 2;
    }

    public RedisBean(String key, String field, String data, Integer redisSubarea, Integer seconds) {
        this.key = key;
        this.field = field;
        this.data = data;
        this.redisSubarea = redisSubarea;
        this.type = 0;
        this.seconds = seconds;
        this.dataType = "hash";
    }

    public RedisBean(String key, String field, String data, Integer redisSubarea) {
        this.key = key;
        this.field = field;
        this.data = data;
        this.redisSubarea = redisSubarea;
        this.type = 0;
        this.seconds = -1;
        this.dataType = "hash";
    }

    /**
     * Hash write with no database and no explicit TTL; redisSubarea stays null and seconds keeps
     * its default of -1.
     */
    public RedisBean(String key, String field, String data) {
        this.key = key;
        this.field = field;
        this.data = data;
        this.type = 0;
        this.dataType = "hash";
    }

    /**
     * redisSubarea stays null and seconds is -1, giving a plain string write with no expiry.
     */
    public RedisBean(String key, String data) {
        this.key = key;
        this.data = data;
        this.type = 0;
        this.seconds = -1;
    }
}
