/*
 * Integration tests that drive RedisJedisUtil against a live Redis reached through sentinels,
 * sharing one Spring context for the whole class. Before each test, the two databases used here
 * are emptied, so no test sees another's keys. Each test exercises one feature group and reads the
 * resulting state back through the same utility.
 */
package com.zw.paas.redis.jedis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.paas.redis.RedisCommonVariable;
import com.zw.paas.redis.common.RedisDatabaseUtil;
import com.zw.paas.redis.domain.RedisBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Response;

/**
 * RedisJedisUtil 对真实 Redis(经 Sentinel)的测试，需先运行 scripts/start-redis.sh
 */
class RedisJedisUtilTest {

    private static final int DB = RedisCommonVariable.REDIS_DATABASE_ZERO;

    private static AnnotationConfigApplicationContext context;

    private static RedisJedisUtil redis;

    @BeforeAll
    static void startContext() {
        context = new AnnotationConfigApplicationContext("com.zw.paas.redis");
        redis = context.getBean(RedisJedisUtil.class);
    }

    @AfterAll
    static void closeContext() {
        context.close();
    }

    @BeforeEach
    void flush() {
        // Both database zero and REDIS_SEND_TO_DEVICE_MSG are flushed, because
        // databasesAreSeparate writes to the second.
        for (int dbIndex : new int[] {DB, RedisDatabaseUtil.REDIS_SEND_TO_DEVICE_MSG}) {
            Jedis jedis = redis.getJedis(dbIndex);
            jedis.flushDB();
            // Hands the borrowed connection back so it is not held across tests.
            redis.returnResource(jedis);
        }
    }

    @Test
    void databasesAreSeparate() {
        assertTrue(redis.setString("k", "v", RedisDatabaseUtil.REDIS_SEND_TO_DEVICE_MSG));
        assertEquals("v", redis.get("k", RedisDatabaseUtil.REDIS_SEND_TO_DEVICE_MSG));
        assertNull(redis.get("k", DB));
        // A write to the index one past REDIS_SEND_TO_DEVICE_MSG is expected to fail with false,
        // and the next line checks that nothing landed in DB instead.
        assertFalse(redis.setString("k", "v", RedisDatabaseUtil.REDIS_SEND_TO_DEVICE_MSG + 1));
        assertNull(redis.get("k", DB));
    }

    @Test
    void strings() {
        redis.setString("a", "1", DB);
        redis.setString("b", "2", DB);
        redis.setString("c", "3", DB);
        assertEquals("1", redis.get("a", DB));
        assertNull(redis.get("missing", DB));
        // Order follows the requested keys, and a missing key gives null in its slot rather than
        // being dropped.
        assertEquals(Arrays.asList("1", "2", null), redis.getList(Arrays.asList("a", "b", "missing"), DB));
        assertTrue(redis.isContainsKey("a", DB));
        assertFalse(redis.isContainsKey("missing", DB));
        assertEquals(2L, redis.del(DB, "a", "b"));
        assertEquals(1L, redis.del(DB, Collections.singleton("c")));
        // With no keys given, del removes nothing and returns 0.
        assertEquals(0L, redis.del(DB));
        assertFalse(redis.isContainsKey("c", DB));
    }

    @Test
    void expiry() {
        redis.setString("timed", "v", 100, DB);
        long ttl = redis.getExpire("timed", DB);
        // A range rather than exactly 100, since the TTL in seconds can tick down before it is
        // read.
        assertTrue(ttl > 0 && ttl <= 100);
        redis.setString("plain", "v", DB);
        // -1 is Redis's TTL for a key that exists with no expiry.
        assertEquals(-1L, redis.getExpire("plain", DB));
        assertTrue(redis.setExpire("plain", 50, DB));
        ttl = redis.getExpire("plain", DB);
        assertTrue(ttl > 0 && ttl <= 50);
        assertFalse(redis.setExpire("missing", 50, DB));
        // For a missing key the utility is expected to return null rather than Redis's -2.
        assertNull(redis.getExpire("missing", DB));
    }

    @Test
    void counters() {
        assertEquals(5L, redis.incr("n", 5, DB));
        assertEquals(3L, redis.decr("n", 2, DB));
        // Negative amounts are rejected for both incr and decr, and the value stays at 3 from 5 -
        // 2.
        assertThrows(RuntimeException.class, () -> redis.incr("n", -1, DB));
        assertThrows(RuntimeException.class, () -> redis.decr("n", -1, DB));
        assertEquals("3", redis.get("n", DB));
    }

    @Test
    void sets() {
        redis.addSet("s", "a", DB);
        redis.addSet("s", "b", DB);
        redis.removeSet("s", "a", DB);
        assertEquals(Collections.singleton("b"), redis.getSetValues("s", DB));
        redis.addSetExpire("timed", "x", 100, DB);
        assertEquals(Collections.singleton("x"), redis.getSetValues("timed", DB));
        assertTrue(redis.getExpire("timed", DB) > 0);
        // A missing set comes back empty, not null.
        assertTrue(redis.getSetValues("missing", DB).isEmpty());
    }

    @Test
    void hashes() {
        redis.setHashField("h", "f1", "v1", DB);
        redis.setHashField(Collections.singletonList(new RedisBean("h", "f2", "v2")), DB);
        redis.setHashValue("h", Collections.singletonMap("f3", "v3"), DB);
        assertTrue(redis.hexists("h", "f1", DB));
        assertEquals("v2", redis.getHashField("h", "f2", DB));
        // Compared as sets because the order of hash values is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("v1", "v2", "v3")), new HashSet<>(redis.getHashAllValues("h", DB)));
        redis.removeHashField("h", "f1", DB);
        assertFalse(redis.hexists("h", "f1", DB));
    }

    @Test
    void fuzzyKeySearch() {
        for (int i = 0; i < 30; i++) {
            redis.setString("fz:" + i, "v", DB);
        }
        redis.setString("other", "v", DB);
        assertEquals(30, redis.getFuzzyKey("fz:*", DB).size());
        // The overload taking 5 must still find all 30 matches, while "other" is excluded by the
        // pattern.
        assertEquals(30, redis.getFuzzyKey("fz:*", 5, DB).size());
    }

    @Test
    void mapFromRedis() {
        redis.setString("a", "1", DB);
        redis.setString("a:x", "2", DB);
        Map<String, Response<String>> plain = redis.getMapFromRedis(Collections.singleton("a"), null, DB);
        // Response.get() only works after its pipeline is synced, so this passing shows
        // getMapFromRedis synced before returning.
        assertEquals("1", plain.get("a").get());
        Map<String, Response<String>> suffixed = redis.getMapFromRedis(Collections.singleton("a"), ":x", DB);
        // The ":x" suffix reads key "a:x", but the result stays keyed by the plain "a".
        assertEquals("2", suffixed.get("a").get());
    }

    @Test
    void stringPipeline() {
        redis.setString("gone", "v", DB);
        // A set entry carries its members in setData and is marked by dataType "set" instead of a
        // string value.
        RedisBean set = new RedisBean("st", (String) null);
        set.setDataType("set");
        set.setSetData(new String[] {"a", "b"});
        // Mixes plain and timed strings, plain and timed hash fields, a set, and a key-only bean,
        // which the checks below expect to delete "gone".
        redis.setStringPipeline(Arrays.asList(
                new RedisBean("s1", "v1"),
                new RedisBean("s2", "v2", DB, 100),
                new RedisBean("h", "f", "v"),
                new RedisBean("h2", "f", "v", DB, 100),
                set,
                new RedisBean("gone", DB)), DB);
        assertEquals("v1", redis.get("s1", DB));
        // No TTL argument means no expiry.
        assertEquals(-1L, redis.getExpire("s1", DB));
        assertEquals("v2", redis.get("s2", DB));
        assertTrue(redis.getExpire("s2", DB) > 0);
        assertEquals("v", redis.getHashField("h", "f", DB));
        assertEquals("v", redis.getHashField("h2", "f", DB));
        assertTrue(redis.getExpire("h2", DB) > 0);
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), redis.getSetValues("st", DB));
        assertFalse(redis.isContainsKey("gone", DB));
    }

    @Test
    void buildKey() {
        // Commas in the first part become underscores, and all parts are joined by underscores.
        assertEquals("u1_u2_table_type", redis.buildKey("u1,u2", "table", "type"));
    }

    @Test
    void publishReachesSubscriber() throws Exception {
        // Pub/sub does not buffer, so publishing must wait until the subscription is confirmed or
        // the message is lost.
        CountDownLatch subscribed = new CountDownLatch(1);
        // A one-element array lets the anonymous subscriber hand back its result.
        String[] received = new String[1];
        JedisPubSub subscriber = new JedisPubSub() {
            @Override
            public void onSubscribe(String channel, int subscribedChannels) {
                subscribed.countDown();
            }

            @Override
            public void onMessage(String channel, String message) {
                received[0] = message;
                // Unsubscribing ends the blocking subscribe call, letting the thread finish.
                unsubscribe();
            }
        };
        Jedis jedis = redis.getJedis(DB);
        // subscribe blocks until unsubscribed, so it runs on its own thread.
        Thread thread = new Thread(() -> jedis.subscribe(subscriber, "topic"));
        thread.start();
        assertTrue(subscribed.await(5, TimeUnit.SECONDS));
        redis.publishMsgToChannel(DB, "topic", "hello");
        // If no message arrives within 5 seconds, received[0] stays null and the assertion below
        // fails.
        thread.join(5000);
        redis.returnResource(jedis);
        assertEquals("hello", received[0]);
    }
}
