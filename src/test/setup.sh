#!/usr/bin/env bash
# Test set-up run by Maven before the tests: Robolectric's resource config, the stand-in server's
# self-signed certificate with a trust store for it, and a hosts file that points the code's fixed
# host names at this machine.
set -e
cd "$(dirname "$0")/../.."
t=$PWD/target
mkdir -p "$t/test-classes/com/android/tools" "$t/tls"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.galnonia.mobile
CFG
if [ ! -f "$t/tls/truststore.p12" ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -dname CN=tenant.sharepoint.example -ext SAN=dns:tenant.sharepoint.example,dns:isznr.gov.hr,dns:isznrtest.gov.hr \
    -keystore "$t/tls/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore "$t/tls/server.p12" -storepass changeit -file "$t/tls/server.cer"
  keytool -importcert -noprompt -alias server -file "$t/tls/server.cer" -storetype PKCS12 \
    -keystore "$t/tls/truststore.p12" -storepass changeit
fi
echo "127.0.0.1 localhost tenant.sharepoint.example isznr.gov.hr isznrtest.gov.hr" > "$t/hosts"
# Robolectric brings androidx.test:monitor as an AAR; its classes go on the test class path.
(cd "$t/monitor" && jar xf monitor.aar classes.jar)
