#!/bin/bash
# Unpacks the AARs, puts their classes on the class paths and runs aapt over the app's and the AARs' resources.
set -e
T=$1; FW=$2
mkdir -p "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
unpack() { # aar-file dest-classes
  local d="$T/aar-x/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find "$d/res" -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  true
}
RES=(); PKGS=com.app.core:com.app.baseproduct
for a in "$T"/aar/*.aar; do
  unpack "$a" "$T/classes"
  d="$T/aar-x/$(basename "$a" .aar)"
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
for a in "$T"/test-aar/*.aar; do [ -f "$T/aar/$(basename "$a")" ] || unpack "$a" "$T/test-aar-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${RES[@]}" \
  -J "$T/generated-sources/r" -F "$T/app-resources.apk" --extra-packages "$PKGS"
B=$(cd "$(dirname "$0")/.." && pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.brasazo.main\n' \
  "$B/src/main/AndroidManifest.xml" "$(cd "$T" && pwd)/app-resources.apk" > "$T/test-classes/com/android/tools/test_config.properties"
