/*
 * Wraps a shared Jedis sentinel pool with per-call helpers for strings, sets, hashes, counters,
 * key scans, pipelines and publish. Each public method borrows a connection through getJedis,
 * which also selects the requested logical database. It gives the connection back through
 * returnResource in a finally block, so no connection outlives a call. Most failures are logged
 * and turned into a fallback value (null, false, 0, an empty collection or an empty string). incr,
 * decr and del rethrow as RuntimeException, while getMapFromRedis and publishMsgToChannel let
 * exceptions propagate. Pipelined methods queue commands and flush them only on sync.
 */
package com.zw.paas.redis.jedis.util;

import com.zw.paas.redis.domain.RedisBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * DependsOn makes Spring create the pool bean first. The constructor stores it in a static field,
 * so every instance and every call shares one pool, and a later-constructed instance replaces it.
 */
@Component
@DependsOn("jedisSentinelPool")
public class RedisJedisUtil {

    private static final Logger log = LoggerFactory.getLogger(RedisJedisUtil.class);

    private static JedisSentinelPool jedisSentinelPool;

    public RedisJedisUtil(JedisSentinelPool jedisSentinelPool) {
        RedisJedisUtil.jedisSentinelPool = jedisSentinelPool;
    }

    /**
     * Borrows a pooled connection and switches it to dbIndex. If borrowing or selecting fails, any
     * borrowed connection is closed back to the pool and null is returned. Callers either check
     * for null or let the resulting NullPointerException fall into their own catch.
     */
    public Jedis getJedis(int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = jedisSentinelPool.getResource();
            jedis.select(dbIndex);
        } catch (Exception e) {
            log.error("Get jedis error:{}", e.getMessage(), e);
            returnResource(jedis);
            jedis = null;
        }
        return jedis;
    }

    /**
     * Closing a pool-obtained Jedis returns it to the pool; null is ignored, so finally blocks can
     * call this unconditionally.
     */
    public void returnResource(Jedis jedis) {
        if (jedis != null) {
            jedis.close();
        }
    }

    /**
     * @param key
     * @return
     * @Description 获取一个key值
     */
    public String get(String key, int dbIndex) {
        Jedis jedis = null;
        String result = null;
        try {
            //连接jedis
            jedis = getJedis(dbIndex);
            //是否连接上,是否包含这个key
            if (jedis == null || !jedis.exists(key)) {
                return null;
            }
            //获取key值
            result = jedis.get(key);
        } catch (Exception e) {
            log.error("get {} key({}) error:{} ", dbIndex, key, e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
        return result;
    }

    /**
     * @param key
     * @param value
     * @param time
     * @return
     * @Description 存储字符串，设置过期时间
     */
    public boolean setString(String key, String value, int time, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            if (jedis == null) {
                return false;
            }
            // A time of zero or below, such as the -1 passed by the three-argument overload,
            // stores the value with no expiry.
            if (time > 0) {
                jedis.setex(key, time, value);
            } else {
                jedis.set(key, value);
            }
            return true;
        } catch (Exception e) {
            log.error("Set key error : " + e);
            return false;
        } finally {
            //jedis关闭
            returnResource(jedis);
        }
    }

    public boolean setString(String key, String value, int dbIndex) {
        return setString(key, value, -1, dbIndex);
    }

    public boolean addSet(String key, String value, int dbIndex) {
        return addSetExpire(key, value, -1, dbIndex);
    }

    public boolean addSetExpire(String key, String value, int time, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            if (jedis == null) {
                return false;
            }
            // When time is positive, setExpire borrows a second connection for the same database
            // and puts the TTL on the whole set. addSet passes -1, so the set keeps no TTL.
            jedis.sadd(key, value);
            if (time > 0) {
                setExpire(key, time, dbIndex);
            }
            return true;
        } catch (Exception e) {
            log.error("Set key error : " + e);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    public boolean removeSet(String key, String field, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            if (jedis == null) {
                return false;
            }
            jedis.srem(key, field);
            return true;
        } catch (Exception e) {
            log.error("Set key error : " + e);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 对某个主建设置过期时间
     *
     * @param key  主键
     * @param time 过期时间
     * @return true 设置 false 没设置
     */
    public boolean setExpire(String key, int time, int dbIndex) {
        Jedis jedis = null;
        try {

            jedis = getJedis(dbIndex);
            // When getJedis returned null, this call throws and the catch returns false, the same
            // answer as for a missing key.
            if (!jedis.exists(key)) {
                return false;
            }
            jedis.expire(key, time);
            return true;
        } catch (Exception e) {
            log.error("Set key error : " + e);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * @Description 递增
     */
    public long incr(String key, long delta, int dbIndex) {
        // A delta of zero is accepted and returns the current value. A negative delta fails before
        // any connection is taken. Redis treats a missing key as 0 before adding, and a
        // non-integer value surfaces as the wrapped RuntimeException.
        if (delta < 0) {
            throw new RuntimeException("递增因子必须大于0");
        }
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            return jedis.incrBy(key, delta);
        } catch (Exception e) {
            log.error("incr key error :{} ", e.getMessage(), e);
            throw new RuntimeException("递增数据异常");
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * @Description 递减
     */
    public long decr(String key, long delta, int dbIndex) {
        // Same guard as incr: the delta must be non-negative and is subtracted, so decr(key, 3,
        // db) on a stored 10 returns 7.
        if (delta < 0) {
            throw new RuntimeException("递增因子必须大于0");
        }
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            return jedis.decrBy(key, delta);
        } catch (Exception e) {
            log.error("decr key error :{} ", e.getMessage(), e);
            throw new RuntimeException("递减数据异常");
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * @param key
     * @Description 删除一个key
     */
    public Long del(Integer dbIndex, String... key) {
        Jedis jedis = null;
        try {
            // An empty key array returns 0 without borrowing a connection. Any failure, including
            // no connection, surfaces as a RuntimeException rather than a fallback.
            if (key.length == 0) {
                return 0L;
            }
            jedis = getJedis(dbIndex);
            return jedis.del(key);
        } catch (Exception e) {
            log.error("del key error :{} ", e.getMessage(), e);
            throw new RuntimeException("删除缓存异常");
        } finally {
            returnResource(jedis);
        }
    }

    public Long del(Integer dbIndex, Set<String> keys) {
        // A null or empty set returns 0; otherwise the keys are copied into an array and passed to
        // the varargs overload.
        if (CollectionUtils.isEmpty(keys)) {
            return 0L;
        }

        return del(dbIndex, keys.toArray(new String[keys.size()]));
    }

    /**
     * @param key
     * @return
     * @Description 获取key的过期时间
     */
    public Long getExpire(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // A missing key returns null and an existing key returns its TTL in seconds (-1 when
            // it has no expiry). A failure falls through to the 0 at the end.
            if (!jedis.exists(key)) {
                return null;
            }
            //获取过期时间
            return jedis.ttl(key);
        } catch (Exception e) {
            log.error("get Expire error:{} ", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
        return 0L;
    }

    /**
     * 根据模糊匹配查找所有key值
     *
     * @param fuzzyKey
     * @return set(key)
     */
    public Set<String> getFuzzyKey(String fuzzyKey, int dbIndex) {
        Jedis jedis = null;
        Set<String> keys = new HashSet<>();
        try {
            jedis = getJedis(dbIndex);
            // KEYS matches against the whole keyspace in one command; on failure the empty HashSet
            // created above is returned.
            keys = jedis.keys(fuzzyKey);
        } catch (Exception e) {
            log.error("get fuzzy key error : {}", e.getMessage(), e);
            return keys;
        } finally {
            returnResource(jedis);
        }
        return keys;

    }

    /**
     * 模糊查找key值
     *
     * @param fuzzyKey 模糊匹配key
     * @param count    预计命中多少条，这只是一个平均值
     * @return 结果key集合
     */
    public Set<String> getFuzzyKey(String fuzzyKey, Integer count, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            //redis高版本使用这个命令
            Set<String> keys = new TreeSet<>();

            // count is a per-step hint for SCAN, defaulting to 10, and does not cap the total
            // result. The TreeSet keeps keys sorted and removes duplicates.
            ScanParams sc = new ScanParams();
            sc.match(fuzzyKey);
            if (count == null) {
                sc.count(10);
            } else {
                sc.count(count);
            }
            scanKeys(jedis, sc, keys);
            return keys;
        } catch (Exception e) {
            log.error("scan keys error: {}", e.getMessage(), e);
            return new HashSet<>();
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 扫描符合条件的key
     *
     * @param jedis
     * @param sc
     * @param keys
     */
    private void scanKeys(Jedis jedis, ScanParams sc, Set<String> keys) {
        // 存放是否循环结束的标志
        boolean cycleIsFinished = false;
        // SCAN starts and ends at cursor "0". Each step returns the next cursor and a batch of
        // matches that may repeat keys from earlier steps, so a full pass takes one round trip per
        // cursor step.
        String cursor = "0";
        while (!cycleIsFinished) {
            ScanResult<String> scanRes = jedis.scan(cursor, sc);
            cursor = scanRes.getStringCursor();
            keys.addAll(scanRes.getResult());
            //表示redis返回的本次scan已经结束
            if (Objects.equals(cursor, "0")) {
                cycleIsFinished = true;
            }
        }
    }

    /**
     * 批量获取
     *
     * @param key 的list
     * @return
     */
    public List<String> getList(Collection<String> key, int dbIndex) {
        Jedis jedis = null;
        List<String> result = null;
        try {
            jedis = getJedis(dbIndex);
            if (jedis == null) {
                return result;
            }
            // A null or empty key collection returns null rather than an empty list. Otherwise
            // MGET returns values in key order, with null for each missing key.
            if (key != null && key.size() > 0) {
                result = jedis.mget(key.toArray(new String[key.size()]));
            }
        } catch (Exception e) {
            log.error("getList error: " + e);
        } finally {
            //关闭
            returnResource(jedis);
        }
        return result;
    }

    /**
     * 判断某个key是否存在
     *
     * @param key key值
     * @return true 存在 false 不存在
     */
    public boolean isContainsKey(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            if (!jedis.exists(key)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            log.error("Set key error : " + e);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /* ********************************************************************
     * *****************************redis(管道)**************************
     * ********************************************************************/

    /**
     * 获取一些数据或者全部的Redis设定数据
     *
     * @param stringKeys 需要获取redis设定缓存的数据类型
     */
    public Map<String, Response<String>> getMapFromRedis(Collection<String> stringKeys, String suffix, Integer dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // Each Response holds its value only after sync. The map is keyed by the bare key even
            // when a suffixed key is fetched: key "v1" with suffix ":cfg" reads "v1:cfg" but is
            // stored under "v1". With no catch here, errors reach the caller.
            Pipeline pipelined = jedis.pipelined();

            Map<String, Response<String>> monitoryConfig = new HashMap<>();
            for (String key : stringKeys) {
                Response<String> response;
                if (StringUtils.isBlank(suffix)) {
                    response = pipelined.get(key);
                } else {
                    response = pipelined.get(key + suffix);
                }
                monitoryConfig.put(key, response);
            }
            pipelined.sync();
            return monitoryConfig;
        } finally {
            if (jedis != null) {
                returnResource(jedis);
            }
        }
    }

    /**
     * @Description 批量插入
     */
    public void setHashField(List<RedisBean> list, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            Pipeline pl = jedis.pipelined();
            // All HSET commands go out in one batch on sync. This method ignores the bean's type,
            // dataType and seconds, and a failure is only logged.
            for (RedisBean redisBean : list) {
                pl.hset(redisBean.getKey(), redisBean.getField(), redisBean.getData());
            }
            pl.sync();
        } catch (Exception e) {
            log.error("Redis 管道存储异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 判断指定数据库，key对应的字段是否存在
     */
    public boolean hexists(String key, String field, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // A failure, including no connection, is logged and reported as false, the same as an
            // absent field.
            return jedis.hexists(key, field);
        } catch (Exception e) {
            log.error("Redis 管道存储异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * @Description 批量插入一条
     */
    public void setHashField(String key, String field, String value, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            jedis.hset(key, field, value);
        } catch (Exception e) {
            log.error("Redis Hash Set异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
    }
    
    /**
     * @Description 批量插入一条
     */
    public void setHashValue(String key, Map<String, String> values, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            jedis.hmset(key, values);
        } catch (Exception e) {
            log.error("Redis Hash Set异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 获取指定数据库，key对应的字段下的值
     */
    public String getHashField(String key, String field, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // A missing field yields null from Redis, while a failure yields an empty string, so
            // callers can tell the two apart.
            return jedis.hget(key, field);
        } catch (Exception e) {
            log.error("Redis Hash Set异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
        return "";
    }

    /**
     * 获取指定数据库，key对应的所有字段的值
     */
    public List<String> getHashAllValues(String key, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // On failure an empty list is returned, the same shape as for a missing key.
            return jedis.hvals(key);
        } catch (Exception e) {
            log.error("Redis Hash Set异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
        return new ArrayList<>();
    }

    public Set<String> getSetValues(String key, int dbIndex) {
        Jedis jedis = null;
        Set<String> result = new HashSet<>();
        try {
            jedis = getJedis(dbIndex);
            if (jedis == null) {
                return result;
            }
            // An empty HashSet is returned for no connection or a missing key; the exists check
            // adds a round trip before SMEMBERS.
            if (!jedis.exists(key)) {
                return result;
            }
            //获取key值
            result = jedis.smembers(key);
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
        return result;
    }

    /**
     * @Description 批量删除
     */
    public void removeHashField(String key, String field, int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // A single HDEL is sent through a pipeline and flushed by sync; a failure is only
            // logged.
            Pipeline pl = jedis.pipelined();
            pl.hdel(key, field);
            pl.sync();
        } catch (Exception e) {
            log.error("Redis 管道存储异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * @Description 批量插入
     */
    public void setStringPipeline(List<RedisBean> list, int dbIndex) {

        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            Pipeline pl = jedis.pipelined();
            for (RedisBean redisBean : list) {

                // Type 0 writes according to dataType, type 2 deletes the key, and any other type
                // is skipped. Commands run in list order, so a delete placed after a write of the
                // same key removes what was just written.
                switch (redisBean.getType()) {
                    // 添加
                    case 0:
                        switch (redisBean.getDataType()) {
                            case "hash":
                                pl.hset(redisBean.getKey(), redisBean.getField(), redisBean.getData());
                                // The expiry covers the whole hash key, so the last positive
                                // seconds queued for a key sets the TTL for all of its fields.
                                if (redisBean.getSeconds() != null && redisBean.getSeconds() > 0) {
                                    pl.expire(redisBean.getKey(), redisBean.getSeconds());
                                }
                                break;
                            case "set":
                                // Set beans add setData, not data, and never receive an expiry.
                                pl.sadd(redisBean.getKey(), redisBean.getSetData());
                                break;
                            default:
                                // Plain strings use SETEX when seconds is positive; otherwise SET
                                // stores the value without a TTL.
                                if (redisBean.getSeconds() != null && redisBean.getSeconds() > 0) {
                                    pl.setex(redisBean.getKey(), redisBean.getSeconds(), redisBean.getData());
                                } else {
                                    pl.set(redisBean.getKey(), redisBean.getData());
                                }

                                break;
                        }
                        break;
                    // Delete
                    case 2:
                        pl.del(redisBean.getKey());
                        break;
                    default:
                }
            }
            pl.sync();
        } catch (Exception e) {
            log.error("Redis 管道存储异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
    }

    public String buildKey(String user, String tableName, String type) {
        // Commas in user become underscores before the parts are joined with underscores: user
        // "a,b", tableName "t", type "x" gives "a_b_t_x". A null user throws NullPointerException.
        return new StringBuilder().append(user.replace(",", "_")).append("_").append(tableName).append("_").append(type).toString();
    }

    public void publishMsgToChannel(int dbIndex, String topic, String message) {
        // A blank topic returns without connecting. Errors from borrowing or publishing propagate
        // after the connection is returned.
        if (StringUtils.isBlank(topic)) {
            return;
        }
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            jedis.publish(topic, message);
        } finally {
            returnResource(jedis);
        }
    }
}
