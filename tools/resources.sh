#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs, puts their classes
# onto the class path (target/classes), runs Debian's aapt over the app's and the AARs' resources to
# make R for every package the code imports, and writes the resource package and the
# test_config.properties that Robolectric's binary resource mode reads.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
packages=com.calvovo.library:com.necer.ncalendar
# AARs are copied as <groupId>.<artifact>-<version>.aar (two artifacts share "runtime-1.1.1"); an
# older unprefixed copy left in a build directory is dropped so its resources are not read twice.
for file in "$target"/aar/*.aar; do
  if compgen -G "$target/aar/*.$(basename "$file")" > /dev/null; then rm -rf "$file" "${file%.aar}"; fi
done
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  if [ -f "$aar/classes.jar" ]; then (cd "$target/classes" && jar xf "$aar/classes.jar"); fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res+=(-S "$aar/res"); fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done
rm -rf "$target/classes/META-INF"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 19 \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$framework" \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.calvovo.smarttool
PROPS
