#!/usr/bin/env bash
# Starts the app: the IP-check stand-in from stubs/, then Robolectric (the host here) launches the
# launcher activity, runs the splash through to the main screen and prints what it shows.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/ip-server/ipcheck/IpCheckServer.java &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do (: > /dev/tcp/127.0.0.1/8765) 2>/dev/null && break; sleep 0.2; done
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
