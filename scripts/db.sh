#!/bin/bash
# Installs (if missing) and starts MariaDB, then re-creates database `caribe`
# (user caribe/caribe on 127.0.0.1:3306) from src/main/sql/schema.sql and seed.sql.
set -e
cd "$(dirname "$0")"
SQL_DIR="$(pwd)/../src/main/sql"
export PATH="$PATH:/usr/sbin:/sbin"

SUDO=""
if [ "$(id -u)" != 0 ]; then SUDO="sudo"; fi

alive() { $SUDO mariadb-admin ping --silent >/dev/null 2>&1; }

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  $SUDO apt-get update
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! alive; then
  if $SUDO service mariadb start >/dev/null 2>&1; then
    for _ in $(seq 1 30); do alive && break; sleep 1; done
  fi
fi
if ! alive; then
  $SUDO mkdir -p /run/mysqld
  $SUDO chown mysql:mysql /run/mysqld
  if [ ! -d /var/lib/mysql/mysql ]; then
    $SUDO mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  $SUDO sh -c 'nohup mysqld_safe --user=mysql >/dev/null 2>&1 &'
  for _ in $(seq 1 60); do alive && break; sleep 1; done
fi
alive || { echo "db.sh: MariaDB does not answer" >&2; exit 1; }

$SUDO mariadb -uroot <<'SQL'
DROP DATABASE IF EXISTS caribe;
CREATE DATABASE caribe CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'caribe'@'127.0.0.1' IDENTIFIED BY 'caribe';
CREATE USER IF NOT EXISTS 'caribe'@'localhost' IDENTIFIED BY 'caribe';
ALTER USER 'caribe'@'127.0.0.1' IDENTIFIED BY 'caribe';
ALTER USER 'caribe'@'localhost' IDENTIFIED BY 'caribe';
GRANT ALL PRIVILEGES ON caribe.* TO 'caribe'@'127.0.0.1';
GRANT ALL PRIVILEGES ON caribe.* TO 'caribe'@'localhost';
FLUSH PRIVILEGES;
SQL
$SUDO mariadb -uroot caribe < "$SQL_DIR/schema.sql"
$SUDO mariadb -uroot caribe < "$SQL_DIR/seed.sql"

mariadb -h127.0.0.1 -P3306 -ucaribe -pcaribe caribe -e 'SELECT 1' >/dev/null
echo "db.sh: database caribe ready on 127.0.0.1:3306"
