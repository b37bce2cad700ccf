#!/bin/sh
# Prepares an Android app's Java build for plain Maven + Robolectric:
#  1. For every AAR that maven-dependency-plugin copied into $OUT/aar/*.aar (compile scope):
#     - its classes.jar is unpacked into $OUT/classes (javac and surefire already
#       have that folder on their class paths);
#     - if it ships res/, that folder becomes an extra `aapt -S` overlay and its
#       manifest package goes into --extra-packages (so aapt writes its R class).
#     Test-scope AARs ($OUT/aar-test/*.aar, e.g. androidx.test:monitor that Robolectric
#     needs) only get their classes.jar unpacked into $OUT/test-classes.
#  2. Debian's aapt writes R.java (to $OUT/generated-sources/aapt) and the compiled
#     resources (to $OUT/aapt/resources.ap_, which Robolectric loads through
#     src/test/resources/com/android/tools/test_config.properties), with the module's assets/
#     and those that the build put in $OUT/assets.
# Usage: sh android-prep.sh <module dir> <module build dir> [framework-res.apk] [extra R packages a:b]
set -eu
BASE=$1
OUT=$2
FW=${3:-/usr/share/android-framework-res/framework-res.apk}
PKGS=${4:-}
AARS=$OUT/aar
TEST_AARS=$OUT/aar-test
GEN=$OUT/generated-sources/aapt
APK=$OUT/aapt/resources.ap_
mkdir -p "$OUT/classes" "$OUT/test-classes" "$GEN" "$OUT/aapt"

# unpack_classes <aar> <dest>: AAR -> <aar minus .aar>/ ; its classes.jar -> <dest>
unpack_classes() {
  x=${1%.aar}
  rm -rf "$x" && mkdir -p "$x"
  unzip -q -o "$1" -d "$x"
  if [ -f "$x/classes.jar" ]; then
    # (exit code 11 = nothing to extract)
    unzip -q -o "$x/classes.jar" -d "$2" || [ $? -eq 11 ]
  fi
}

for aar in "$TEST_AARS"/*.aar; do
  if [ -f "$aar" ]; then unpack_classes "$aar" "$OUT/test-classes"; fi
done

set -- -S "$BASE/res"

for aar in "$AARS"/*.aar; do
  [ -f "$aar" ] || continue
  unpack_classes "$aar" "$OUT/classes"
  x=${aar%.aar}
  if [ -d "$x/res" ] && [ -n "$(find "$x/res" -type f | head -n 1)" ]; then
    set -- "$@" -S "$x/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
    PKGS=${PKGS:+$PKGS:}$pkg
  fi
done

echo "android-prep: aapt with $(( $# / 2 )) res folder(s); extra R packages: ${PKGS:-none}"
if [ -d "$BASE/assets" ]; then set -- "$@" -A "$BASE/assets"; fi
# assets that the build makes (the app's PowerKeyExecutor.apk and EasyTouchADRemover.apk)
if [ -d "$OUT/assets" ]; then set -- "$@" -A "$OUT/assets"; fi
aapt package -f -m --auto-add-overlay \
  -J "$GEN" -M "$BASE/AndroidManifest.xml" "$@" \
  -I "$FW" -F "$APK" ${PKGS:+--extra-packages "$PKGS"}
