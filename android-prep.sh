#!/bin/bash
# Called by the pom (generate-sources) after maven-dependency-plugin copied the AARs to
# target/aars (compile scope) and target/aars-test (test scope).
# - unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes or target/test-classes
# - aapt: R.java for the app package + extra packages (+ every AAR package that has an R.txt),
#   and the binary resources APK target/app.ap_ that Robolectric reads (test_config.properties).
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes
res=() pkgs=it.velreria.icoop.logincustom:it.velreria.catalogue
for f in $T/aars/*.aar $T/aars-test/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aar/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  case $f in $T/aars-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qq -o "$j" -d "$d/jar"; done
  rm -rf "$d/jar/META-INF"; cp -r "$d/jar/." $out
  [ $out = $T/classes ] || continue
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FW \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/app.ap_
# the stand-in servers' certificate (trusted by the test JVM, see the pom's argLine) and a copy of their data
[ -f $T/stub-server.p12 ] || keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" -keystore $T/stub-server.p12 \
  -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
rm -rf $T/stub-data; cp -r stubs/server/data $T/stub-data
