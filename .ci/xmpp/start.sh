#!/usr/bin/env bash
# Starts FamilyQuest's chat server (Debian's prosody) on loopback, once: installs prosody + openssl when missing,
# makes a self-signed certificate for xmpp-server.example (+ conference.) and a PKCS12 truststore with it, writes
# the config from prosody.cfg.lua.in and runs prosody in the background. A second call finds it running.
# Prints the settings as KEY=VALUE lines (eval them); stop it with: kill "$(cat "$XMPP_DIR/prosody.pid")".
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
dir="${XMPP_DIR:-/tmp/familyquest-xmpp}"
pass=familyquest
settings() {
  echo "XMPP_DIR=$dir"; echo "XMPP_PORT=$(cat "$dir/port")"
  echo "XMPP_TRUSTSTORE=$dir/truststore.p12"; echo "XMPP_TRUSTSTORE_PASSWORD=$pass"
}
up() { [ -f "$dir/prosody.pid" ] && kill -0 "$(cat "$dir/prosody.pid")" 2>/dev/null && (exec 3<>"/dev/tcp/127.0.0.1/$(cat "$dir/port")") 2>/dev/null; }
if up; then settings; exit 0; fi

need=()
command -v prosody >/dev/null || need+=(prosody)
command -v openssl >/dev/null || need+=(openssl)
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  { apt-get update -qq && apt-get install -y -qq "${need[@]}"; } >&2
fi

rm -rf "$dir"; mkdir -p "$dir/data"
openssl req -x509 -newkey rsa:2048 -nodes -days 365 -subj "/CN=xmpp-server.example" \
  -addext "subjectAltName=DNS:xmpp-server.example,DNS:conference.xmpp-server.example" \
  -keyout "$dir/xmpp.key" -out "$dir/xmpp.crt" 2>/dev/null
keytool -importcert -noprompt -alias xmpp-server.example -file "$dir/xmpp.crt" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass "$pass" >/dev/null 2>&1
python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])' > "$dir/port"
sed -e "s|@DIR@|$dir|g" -e "s|@PORT@|$(cat "$dir/port")|g" "$here/prosody.cfg.lua.in" > "$dir/prosody.cfg.lua"

# prosody won't run as root: as root, run it as its own user
run=()
if [ "$(id -u)" = 0 ]; then chown -R prosody:prosody "$dir"; run=(runuser -u prosody --); fi
setsid "${run[@]}" prosody --config "$dir/prosody.cfg.lua" </dev/null >"$dir/console.log" 2>&1 &
for _ in $(seq 100); do up && break; sleep 0.1; done
up || { cat "$dir/console.log" "$dir/prosody.log" >&2 2>/dev/null; echo "prosody did not start" >&2; exit 1; }
settings
