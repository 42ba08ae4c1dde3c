#!/bin/bash
# Starts the game server stand-in: MariaDB (if not running), a fresh database `litg` (schema.sql + seed.sql),
# then LitgServer on 127.0.0.1:80. Run as root from anywhere; running it again restarts the server and resets the data.
set -e
HERE="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(cd "$HERE/../.." && pwd)"
DB_DIR=/tmp/litg-mariadb
SOCK=$DB_DIR/mysqld.sock
PORT=${LITG_PORT:-80}
JAR=${M2_REPO:-$HOME/.m2/repository}/org/mariadb/jdbc/mariadb-java-client/3.5.1/mariadb-java-client-3.5.1.jar

if ! mariadb-admin -h127.0.0.1 -P3306 --connect-timeout=2 ping >/dev/null 2>&1; then
  mkdir -p $DB_DIR
  if [ ! -d $DB_DIR/data/mysql ]; then
    mariadb-install-db --user=root --datadir=$DB_DIR/data >/tmp/litg-mariadb-install.log 2>&1
  fi
  mariadbd --user=root --datadir=$DB_DIR/data --socket=$SOCK --pid-file=$DB_DIR/mariadbd.pid \
    --port=3306 --bind-address=127.0.0.1 </dev/null >/tmp/litg-mariadb.log 2>&1 &
  for i in $(seq 60); do
    mariadb-admin -h127.0.0.1 -P3306 --connect-timeout=2 ping >/dev/null 2>&1 && break
    sleep 1
  done
fi
ADM=
for s in $SOCK /run/mysqld/mysqld.sock; do
  if mariadb -uroot -S $s -e 'SELECT 1' >/dev/null 2>&1; then ADM="mariadb -uroot -S $s"; break; fi
done
[ -n "$ADM" ] || { echo "MariaDB is not reachable as root (see /tmp/litg-mariadb.log)" >&2; exit 1; }
$ADM <<'EOF'
DROP DATABASE IF EXISTS litg;
CREATE DATABASE litg CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'litg'@'localhost' IDENTIFIED BY 'litg';
CREATE USER IF NOT EXISTS 'litg'@'127.0.0.1' IDENTIFIED BY 'litg';
GRANT ALL ON litg.* TO 'litg'@'localhost';
GRANT ALL ON litg.* TO 'litg'@'127.0.0.1';
EOF
$ADM litg < "$HERE/schema.sql"
$ADM litg < "$HERE/seed.sql"

if [ -f /tmp/litgserver.pid ] && grep -q LitgServer /proc/$(cat /tmp/litgserver.pid)/cmdline 2>/dev/null; then
  kill $(cat /tmp/litgserver.pid)
  while kill -0 $(cat /tmp/litgserver.pid) 2>/dev/null; do sleep 0.2; done
fi
[ -f "$JAR" ] || mvn -B -q dependency:get -Dartifact=org.mariadb.jdbc:mariadb-java-client:3.5.1
rm -rf /tmp/litgserver-classes
javac -d /tmp/litgserver-classes "$HERE/LitgServer.java"
java -cp /tmp/litgserver-classes:"$JAR" litgserver.LitgServer "$ROOT" $PORT </dev/null >/tmp/litgserver.log 2>&1 &
echo $! >/tmp/litgserver.pid
for i in $(seq 60); do
  if curl -sf -o /dev/null http://127.0.0.1:$PORT/; then echo "LitgServer ready on 127.0.0.1:$PORT (log /tmp/litgserver.log)"; exit 0; fi
  kill -0 $(cat /tmp/litgserver.pid) 2>/dev/null || break
  sleep 0.5
done
echo "LitgServer did not start, see /tmp/litgserver.log" >&2
exit 1
