#!/usr/bin/env bash
# Builds the stand-ins of the native libraries the app loads (see stubs/unrar/unrar.c and
# stubs/pdfparser/pdfparser.c, stubs/miniserver/miniserver.c) into OUT_DIR (default target/native): libunrar.so, libpdfparser.so, libminiserver.so.
# Needs a C compiler and the JDK's jni.h.
set -euo pipefail
cd "$(dirname "$0")"
OUT=${1:-../target/native}
mkdir -p "$OUT"
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for lib in unrar pdfparser miniserver; do
  cc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$lib.so" "$lib/$lib.c"
done
