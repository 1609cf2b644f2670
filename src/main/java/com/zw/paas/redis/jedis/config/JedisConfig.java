/*
 * Builds the Jedis sentinel pool bean from the master name and sentinel node list read from
 * redis.properties. The pool then finds the Redis master through those sentinels.
 */
package com.zw.paas.redis.jedis.config;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

import redis.clients.jedis.JedisSentinelPool;

/**
 * @Description Redis哨兵连接池配置，提供RedisJedisUtil依赖的jedisSentinelPool
 */
@Configuration
@PropertySource("classpath:redis.properties")
public class JedisConfig {

    /**
     * 哨兵监控的主节点名称
     */
    @Value("${redis.sentinel.master}")
    private String master;

    /**
     * 哨兵节点，逗号分隔的 host:port
     */
    @Value("${redis.sentinel.nodes}")
    private String nodes;

    @Bean
    public JedisSentinelPool jedisSentinelPool() {
        // A set drops a node listed twice.
        Set<String> sentinels = new HashSet<>();
        // StringUtils.split merges adjacent commas, so "h1:26379,,h2:26379" yields two nodes, and
        // trim lets "h1:26379, h2:26379" work too.
        for (String node : StringUtils.split(nodes, ',')) {
            sentinels.add(node.trim());
        }
        return new JedisSentinelPool(master, sentinels);
    }
}
