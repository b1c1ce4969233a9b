#!/usr/bin/env bash
# Recomputes the compile set: runs aapt, finds the largest set of src/main/java files that compiles
# (javac all, drop the files with errors, repeat), and writes it into app/pom.xml's <excludes>, then
# leaves out the tests that don't compile against it (<testExcludes>). When ApplicationInit and
# MainActivity compile, it makes them the manifest's application and LAUNCHER.
# usage: tools/update-excludes.sh [PATH_PREFIX]   (prints the not-compiling files under the prefix;
#        the javac errors that dropped each file are in $OUT/why/<path>.txt)
set -uo pipefail
cd "$(dirname "$0")/.."
export PRUNE_ROOT=$PWD CP_DIR=${CP_DIR:-/tmp/pandareader-cp}
OUT=${OUT:-/tmp/pandareader-prune}
mkdir -p "$CP_DIR" "$OUT/gen"
if [ ! -s "$CP_DIR/cp.txt" ] || [ app/pom.xml -nt "$CP_DIR/cp.txt" ] || [ android-libs/pom.xml -nt "$CP_DIR/cp.txt" ]; then
  mvn -q -B install -pl android-libs -DskipTests >/dev/null &&
  mvn -q -B dependency:build-classpath -Dmdep.outputFile="$CP_DIR/cp.txt" -pl app -am &&
  mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$CP_DIR/cp-test.txt" -pl app -am || exit 1
fi
aapt package -f -m --auto-add-overlay -J "$OUT/gen" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages com.nd.android.pandareader.dudu -F "$OUT/res.ap_" 2>&1 | grep -v skipping
python3 tools/prune.py "$OUT" "$OUT/gen" | tail -2 || exit 1
python3 tools/setexcl.py "$OUT/excl.txt"
python3 tools/setstart.py "$OUT/excl.txt"
python3 tools/prunetests.py "$OUT"
if [ -n "${1:-}" ]; then grep "^$1" "$OUT/excl.txt"; fi
