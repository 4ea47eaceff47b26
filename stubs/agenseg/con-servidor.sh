#!/usr/bin/env bash
# Runs the given command with the agenseg replacement (AgensegServer.java) up on 127.0.0.1:443,
# then stops the server. AGENSEG_DATOS names the data folder; datos/ beside this file is the
# default. The key pair and the trust store that surefire's argLine names are made in claves/.
set -euo pipefail
aqui=$(cd "$(dirname "$0")" && pwd)
claves=$aqui/claves
if [ ! -f "$claves/confianza.p12" ]; then
    rm -rf "$claves" && mkdir -p "$claves"
    keytool -genkeypair -alias agenseg -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=www.agenseg.example -ext SAN=dns:www.agenseg.example \
        -keystore "$claves/servidor.p12" -storetype PKCS12 -storepass agenseg
    keytool -exportcert -rfc -alias agenseg -keystore "$claves/servidor.p12" -storepass agenseg \
        -file "$claves/servidor.crt"
    keytool -importcert -noprompt -alias agenseg -file "$claves/servidor.crt" \
        -keystore "$claves/confianza.p12" -storetype PKCS12 -storepass agenseg
fi

java "$aqui/AgensegServer.java" "$claves/servidor.p12" agenseg "${AGENSEG_DATOS:-$aqui/datos}" &
servidor=$!
trap 'kill $servidor 2>/dev/null' EXIT
# Waits until the port answers, at most 30 s.
for _ in $(seq 150); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $servidor 2>/dev/null || { echo "the agenseg server stopped" >&2; exit 1; }
    sleep 0.2
done
(exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null || { echo "the agenseg server does not answer" >&2; exit 1; }
"$@"
