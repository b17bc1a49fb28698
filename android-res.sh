#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# has copied the AARs to target/aars/<scope>/. It unpacks each AAR onto the class path
# (test-scope AARs into target/test-classes), runs Debian's aapt over src/main/res plus the
# AARs' res/ folders (R.java for the app and each library package, and the resource apk
# with src/main/assets in it), and writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  echo "android-res.sh: run 'apt-get install aapt android-framework-res unzip' first" >&2; exit 1
fi
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/generated-sources/r" "$B/classes" "$B/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for scope in compile test; do
  out=$B/classes; [ $scope = test ] && out=$B/test-classes
  for aar in "$B"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$B/aar/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ $scope = compile ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ $scope = compile ] && [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$B/generated-sources/r" -F "$B/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$B/resources.ap_" \
  > "$B/test-classes/com/android/tools/test_config.properties"
