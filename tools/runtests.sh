#!/usr/bin/env bash
# Runs test classes (fully qualified, from src/test/java) against the classes and resource apk of the
# last tools/update-excludes.sh, without Maven (so several people can test side by side). The host
# runner is a test class too:
#   tools/runtests.sh com.nd.android.pandareader.host.HostRunner -- -Dhost.component=CLASS ...
set -uo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD OUT=${OUT:-/tmp/pandareader-prune} CP_DIR=${CP_DIR:-/tmp/pandareader-cp}
CLASSES=(); PROPS=()
while [ $# -gt 0 ]; do
  if [ "$1" = "--" ]; then shift; PROPS=("$@"); break; fi
  CLASSES+=("$1"); shift
done
[ -d "$OUT/cls" ] || { echo "run tools/update-excludes.sh first"; exit 1; }
TC=$OUT/test-cls; rm -rf "$TC"; mkdir -p "$TC/com/android/tools"
SRCS=(); for c in "${CLASSES[@]}"; do SRCS+=("src/test/java/${c//.//}.java"); done
CP="$OUT/cls:$(cat "$CP_DIR/cp-test.txt")"
javac -nowarn -encoding UTF-8 --release 17 -proc:none -sourcepath src/test/java -cp "$CP" -d "$TC" "${SRCS[@]}" || exit 1
cp -r src/test/resources/. "$TC/"
cat > "$TC/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$OUT/res.ap_
android_custom_package=com.nd.android.pandareader
P
bash stubs/build-native.sh "$OUT/native" >/dev/null
export ANDROID_DATA=${ANDROID_DATA:-$OUT/android-data}; rm -rf "$ANDROID_DATA"; mkdir -p "$ANDROID_DATA/data/com.nd.android.pandareader"
cd "$OUT"
java -Xmx2g --add-opens=java.base/java.io=ALL-UNNAMED -Djava.library.path="$OUT/native" -Drobolectric.usePreinstrumentedJars=false "${PROPS[@]}" \
  -cp "$TC:$CP" org.junit.runner.JUnitCore "${CLASSES[@]}" 2>&1 | grep -v "^\[Robolectric\] WARN"
