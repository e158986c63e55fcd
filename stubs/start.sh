#!/bin/sh
# Starts the stand-ins on this machine: PostgreSQL with the database "mixtv", parse-server on
# 127.0.0.1:1337/parse (the Parse backend, real) and the ad service's stand-in on 127.0.0.1:8000.
set -e
cd "$(dirname "$0")"
command -v pg_ctlcluster >/dev/null || { apt-get update; apt-get install -y postgresql; }
pg_ctlcluster 15 main start 2>/dev/null || true
su postgres -c "psql -qc \"ALTER USER postgres PASSWORD 'postgres'\"; createdb mixtv 2>/dev/null" || true
[ -d node_modules ] || npm ci --no-audit --no-fund
nohup node_modules/.bin/parse-server config.json >parse-server.log 2>&1 &
nohup python3 adserver.py 8000 banner.png http://127.0.0.1:8000/offer >adserver.log 2>&1 &
for i in $(seq 60); do curl -sf http://127.0.0.1:1337/parse/health >/dev/null && exit 0; sleep 1; done
cat parse-server.log; exit 1
