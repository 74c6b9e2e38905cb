-- Stands in for the chat server chat-server.example (XMPP, Debian's Prosody on 127.0.0.1:5222).
-- stubs/start runs it as `prosody -F --config` this file; its data folder is
-- $VOLUNTEER_STUBS_DIR/chat (default /tmp/volunteer-stubs/chat).
local dir = (ENV_VOLUNTEER_STUBS_DIR or "/tmp/volunteer-stubs") .. "/chat"
data_path = dir
certificates = dir
pidfile = dir .. "/prosody.pid"
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
log = { info = "*console" }
VirtualHost "chat-server.example"
