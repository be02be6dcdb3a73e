#!/usr/bin/env bash
# scripts/app.sh test   builds the app and runs its tests
# scripts/app.sh start  starts the app (the launcher activity under Robolectric) with the database,
#                       the SQL Server stand-in and the FTP server
# Installs what a clean machine lacks and starts MariaDB with the schema first.
set -e
cd "$(dirname "$0")/.."
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v mvn >/dev/null || need="$need maven"
if [ -n "$need" ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need
fi
scripts/db.sh
case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: scripts/app.sh test|start" >&2; exit 2 ;;
esac
