#!/bin/sh
# Makes src/main/res/raw/pinyin_order.txt from pinyin4j's reading table (Maven Central,
# com.belerweb:pinyin4j:2.5.1). The result is kept in the repository; run this again only to
# remake it.
set -e
cd "$(dirname "$0")/../.."
mvn -B -q dependency:get -Dartifact=com.belerweb:pinyin4j:2.5.1 -Dtransitive=false
JAR="${HOME}/.m2/repository/com/belerweb/pinyin4j/2.5.1/pinyin4j-2.5.1.jar"
java tools/pinyin-order/PinyinOrder.java "$JAR" src/main/res/raw/pinyin_order.txt
