#!/usr/bin/env bash
# 在本机回环地址上启动 Redis 主节点(6379, 17 个库)和监控它的 Sentinel(26379, mymaster)
set -eu
if ! command -v redis-server >/dev/null; then
    apt-get update
    apt-get install -y redis-server
fi
if ! redis-cli -p 6379 ping >/dev/null 2>&1; then
    redis-server --bind 127.0.0.1 --port 6379 --databases 17 --save '' --appendonly no --daemonize yes
fi
if ! redis-cli -p 26379 ping >/dev/null 2>&1; then
    dir=$(mktemp -d)
    printf '%s\n' 'bind 127.0.0.1' 'port 26379' 'daemonize yes' "dir $dir" \
        'sentinel monitor mymaster 127.0.0.1 6379 1' > "$dir/sentinel.conf"
    redis-server "$dir/sentinel.conf" --sentinel
fi
for _ in $(seq 50); do
    if redis-cli -p 26379 sentinel get-master-addr-by-name mymaster 2>/dev/null | grep -q 6379; then
        exit 0
    fi
    sleep 0.2
done
echo "Sentinel did not name the master mymaster" >&2
exit 1
