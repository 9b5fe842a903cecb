-- Prosody config: the XMPP server of the app's chat (R.string.imserver/imzone, R.integer.port).
-- Start: prosody --config stubs/prosody.cfg.lua -F   (foreground; put it in the background with &)
-- Listens on 127.0.0.1:5222 for the virtual host "localhost". Clients (smack 3.2.1) log in with
-- SASL PLAIN over a plain socket, and accounts are made by in-band registration (the backend
-- replacement registers each user when the user signs up). Data, pid and log go under
-- $PROSODY_DATA (default /tmp/prosody-data), made here if missing.

local data = ENV_PROSODY_DATA or "/tmp/prosody-data"
require("lfs").mkdir(data)

run_as_root = true
daemonize = false
data_path = data
pidfile = data .. "/prosody.pid"
certificates = data
log = { info = data .. "/prosody.log"; error = data .. "/prosody.err" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "register"; "posix";
}
modules_disabled = { "s2s" }

authentication = "internal_hashed"
storage = "internal"

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true

VirtualHost "localhost"
