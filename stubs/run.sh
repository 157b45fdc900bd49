#!/usr/bin/env bash
# Runs a command with the stand-in for the app's server (stubs/ArtServer.java) up on
# 127.0.0.1:443, then stops it. Makes the stand-in's certificate with keytool, a trust store
# holding it and a JVM hosts file that points www.artpaperapp.com at 127.0.0.1, all in stubs/out;
# the pom hands the last two to the JVMs that run the app.
set -euo pipefail
cd "$(dirname "$0")/.."
out=stubs/out
mkdir -p $out
if [ ! -f $out/trust.p12 ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.artpaperapp.com \
        -ext SAN=dns:www.artpaperapp.com -storetype PKCS12 -keystore $out/server.p12 -storepass changeit
    keytool -exportcert -alias stub -keystore $out/server.p12 -storepass changeit -file $out/server.cer
    keytool -importcert -noprompt -alias stub -file $out/server.cer -storetype PKCS12 \
        -keystore $out/trust.p12 -storepass changeit
fi
printf '127.0.0.1 www.artpaperapp.com\n127.0.0.1 localhost\n' > $out/hosts
java stubs/ArtServer.java 443 stubs/www $out/server.p12 changeit &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $server
    sleep 0.2
done
"$@"
