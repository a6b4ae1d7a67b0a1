-- Stand-in for the app's chat server: configuration for Debian's prosody (0.12), the XMPP server that
-- the app's xmpp/ code (Smack 4.0.7) talks to. Started by stubs/start-prosody.
-- One host, localhost.localdomain (the app addresses users as name@localhost.localdomain and Smack 4.0
-- uses the host it connects to, -Dxmpp.host=localhost.localdomain, as the service name).
-- Clients listen on 127.0.0.1:5222 only; STARTTLS with a certificate for localhost.localdomain from a
-- local test CA (both made by start-prosody; the test JVM trusts the CA), which the app requires;
-- in-band registration (the app registers its user before every login); plain SASL (Smack 4.0 has no
-- SCRAM), also over an unencrypted stream for clients that don't ask for TLS.

run_as_root = true
pidfile = "/tmp/prosody-travel/prosody.pid"
data_path = "/tmp/prosody-travel/data"
certificates = "/tmp/prosody-travel/certs" -- localhost.localdomain.crt/.key, made by start-prosody
log = {
	info = "/tmp/prosody-travel/prosody.log";
	error = "/tmp/prosody-travel/prosody.err";
}

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"ping";
	"register";
	"tls";
}
modules_disabled = { "s2s" }

authentication = "internal_hashed"
allow_registration = true
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost.localdomain"
