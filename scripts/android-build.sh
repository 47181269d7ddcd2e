#!/usr/bin/env bash
# Maven runs this at generate-sources, with the build directory as its argument. It unpacks the
# AARs' classes onto the class path (Maven puts no AAR there), makes R and the resource apk (with
# the assets) by Debian's aapt, builds the empty native library SLFunc, and tells Robolectric where
# the resource apk is (com/android/tools/test_config.properties on the test class path).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/native" "$out/aar-res"

unpack() { # AAR folder, class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    tmp=$(mktemp -d)
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      # exit 11: nothing to exclude in this jar
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*' 'module-info.class' -d "$2" >/dev/null 2>&1 || [ $? -eq 11 ]; fi
    done
    rm -rf "$tmp"
  done
}
unpack "$out/aars/main" "$out/classes"
unpack "$out/aars/test" "$out/test-classes"

# ConstraintLayout reads android.support.constraint.R when it inflates, so its resources are linked too.
rm -rf "$out/aar-res/constraint-layout"
unzip -q -o "$out"/aars/main/constraint-layout-*.aar 'res/*' -d "$out/aar-res/constraint-layout"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" -S "$out/aar-res/constraint-layout/res" \
  --extra-packages android.support.constraint \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.apk"

gcc -shared -fPIC -o "$out/native/libSLFunc.so" "$root/stubs/native/SLFunc.c"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.solmevio.qszc.manling
PROPS
