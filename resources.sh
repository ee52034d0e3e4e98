#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes where compile and tests see them, links res/ and assets/ with Debian's aapt
# into the resource package that Robolectric reads, and writes R for the app and each library.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=com.ixlefen.fonts.keyboard.blackkeyboard
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar-res

res_args=(-S src/main/res)
packages=(com.greedygame.core)
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  case $name in
    monitor-*|espresso-*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ] && [ "$out" = "$T/classes" ]; then
    # Debian's aapt reads ids declared in values only as <item type="id"/>
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -A src/main/assets "${res_args[@]}" \
  -I "$FRAMEWORK" --custom-package $APP --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
EOF

# stub server (stubs/stubserver): the app's server names resolve to this machine through a JVM hosts
# file, and its HTTPS certificate, made here, is the trust store tests use (pom argLine)
STUB_HOSTS="stub.example downloads.example service.example apps.keyboard-publisher.example"
echo "127.0.0.1 localhost $STUB_HOSTS" > $T/hosts
[ -f $T/stub-server.jks ] || keytool -genkeypair -keystore $T/stub-server.jks -storetype PKCS12 \
  -storepass stubserver -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example \
  -ext "SAN=$(printf 'dns:%s,' $STUB_HOSTS | sed 's/,$//')" 2>/dev/null
