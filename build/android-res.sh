#!/usr/bin/env bash
# Android resources for one module (run by maven-antrun-plugin from the module's folder; see the parent pom).
# Unpacks the support-library AARs (classes into <build>/classes, test AARs into <build>/test-classes), runs aapt
# over the module's res and every AAR's res (R classes into <build>/generated-sources/r, resources into
# <build>/res/resources.ap_), and writes Robolectric's test_config.properties under <build>/test-config.
# Usage: android-res.sh <manifest package> <build folder>
set -euo pipefail
pkg=$1
mod=$(pwd)
t=$2
mkdir -p "$t/classes" "$t/test-classes" "$t/unpacked" "$t/generated-sources/r" "$t/res" "$t/test-config/com/android/tools"
res_args=(-S "$mod/src/main/res")
extra=()
for kind in main test; do
  for aar in "$t/aars/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    d=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ $kind = main ] || continue
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra+=("$p")
  done
done
apk=$t/res/resources.ap_
rm -f "$apk"
args=(package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk
      -M "$mod/src/main/AndroidManifest.xml" "${res_args[@]}" -J "$t/generated-sources/r" -F "$apk")
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
aapt "${args[@]}"
[ -s "$apk" ] || { echo "aapt wrote no $apk" >&2; exit 1; }
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$mod/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
