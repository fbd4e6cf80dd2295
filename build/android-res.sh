#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies into target/classes, then has
# Debian's aapt compile src/main/res with theirs into target/resources.ap_ and generate R for the
# app, the SDK and each library package; writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; framework=$2
t=$base/target
[ -f "$framework" ] || { echo "missing $framework: apt-get install android-framework-res aapt" >&2; exit 1; }
mkdir -p "$t/classes" "$t/aar-unpacked" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"
res_args=(); pkgs=(com.draritro.overseasdk)
for aar in "$t"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$t/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*'
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.garvalio.unitedfront
PROPS
