#!/usr/bin/env bash
# Starts the app's XMPP server, Debian's prosody with stubs/prosody.cfg.lua, in the background with a
# fresh data folder (the backend replacement keeps its users in memory, so accounts start empty too).
# Does nothing if something already listens on 127.0.0.1:5222.
cd "$(dirname "$0")/.." || exit 1
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
export PROSODY_DATA=${PROSODY_DATA:-$(mktemp -d /tmp/prosody-data.XXXXXX)}
nohup prosody --config "$PWD/stubs/prosody.cfg.lua" -F > "$PROSODY_DATA/stdout.log" 2>&1 &
for _ in $(seq 50); do
	(exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
	sleep 0.2
done
echo "prosody did not start; see $PROSODY_DATA" >&2
exit 1
