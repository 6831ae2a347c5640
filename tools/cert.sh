#!/bin/bash
# Build step (process-test-resources): a self-signed certificate for every host in stubs/hosts, in the key store the
# stand-in server serves https with, and in the trust store the test JVM trusts (javax.net.ssl.trustStore in pom.xml).
set -e
base=$(cd "$(dirname "$0")/.." && pwd)
out=$base/target/standin
[ -f "$out/trust.jks" ] && [ "$out/trust.jks" -nt "$base/stubs/hosts" ] && exit 0
rm -rf "$out"; mkdir -p "$out"
san=$(awk '!/^#/ && NF>1 {print "dns:" $2}' "$base/stubs/hosts" | paste -sd, -)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" \
    -keystore "$out/standin.jks" -storepass changeit -keypass changeit -noprompt 2>/dev/null
keytool -exportcert -alias standin -keystore "$out/standin.jks" -storepass changeit -file "$out/standin.cer" 2>/dev/null
keytool -importcert -alias standin -file "$out/standin.cer" -keystore "$out/trust.jks" -storepass changeit -noprompt 2>/dev/null
