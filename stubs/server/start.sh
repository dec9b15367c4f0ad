#!/usr/bin/env bash
# Starts or stops the back-end stand-in for the tests (run as root: it listens on ports 80 and 443).
#   bash stubs/server/start.sh start   makes .testnet/ (hosts, server.p12, truststore.p12 with password
#                                      changeit, outbox.txt, upload/, server.log, server.pid), starts
#                                      BackendServer in the background and waits until it answers; a
#                                      running one is stopped first, so each start begins from data.txt
#   bash stubs/server/start.sh stop    stops the server that 'start' started
# The test JVM reads .testnet/hosts through -Djdk.net.hosts.file and trusts .testnet/truststore.p12 (pom.xml).
set -euo pipefail
cd "$(dirname "$0")/../.."
DIR=.testnet
PASS=changeit

running() { [ -f "$DIR/server.pid" ] && kill -0 "$(cat "$DIR/server.pid")" 2>/dev/null; }

stop() {
  if running; then
    PID=$(cat "$DIR/server.pid")
    kill "$PID"
    for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f "$DIR/server.pid"
}

# true when the server answers an address with 200
answers() {
  ( exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET /search_tip.jsp HTTP/1.0\r\nHost: localhost\r\n\r\n' >&3 &&
    read -r -t 5 line <&3 && timeout 5 cat <&3 >/dev/null && [[ "$line" == *" 200 "* ]] ) 2>/dev/null
}

case "${1:-start}" in
start)
  mkdir -p "$DIR"
  # every host name the app's code uses, and localhost, resolve to the loopback address
  NAMES=$(grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java | sed -E 's#^https?://##' | sort -u | tr '\n' ' ')
  printf '127.0.0.1 localhost %s\n::1 localhost\n' "$NAMES" > "$DIR/hosts"
  # a certificate for all those names, made again when the names change
  if [ ! -f "$DIR/truststore.p12" ] || [ "$(cat "$DIR/names" 2>/dev/null)" != "$NAMES" ]; then
    rm -f "$DIR/server.p12" "$DIR/server.crt" "$DIR/truststore.p12"
    SAN="dns:localhost"
    for n in $NAMES; do SAN="$SAN,dns:$n"; done
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
      -ext "SAN=$SAN" -keystore "$DIR/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1
    keytool -exportcert -rfc -alias backend -keystore "$DIR/server.p12" -storepass "$PASS" \
      -file "$DIR/server.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -alias backend -file "$DIR/server.crt" \
      -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass "$PASS" >/dev/null 2>&1
    echo "$NAMES" > "$DIR/names"
  fi
  stop
  rm -rf "$DIR/upload" # files received by the last run
  nohup java stubs/server/BackendServer.java stubs/server/data.txt stubs/server/files "$DIR" \
    "$DIR/server.p12" "$PASS" 80 443 > "$DIR/server.log" 2>&1 &
  echo $! > "$DIR/server.pid"
  for _ in $(seq 1 300); do
    if grep -q 'BackendServer up' "$DIR/server.log" && answers; then cat "$DIR/server.log"; exit 0; fi
    if ! running; then cat "$DIR/server.log" >&2; rm -f "$DIR/server.pid"; exit 1; fi
    sleep 0.1
  done
  echo "back-end stand-in did not come up" >&2; cat "$DIR/server.log" >&2; exit 1
  ;;
stop) stop ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
