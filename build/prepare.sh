#!/bin/sh
# Clears the compiled classes (no class of an excluded file may linger), then copies src/main/java to target/src, less the files named in build/excluded.txt: the compilers read that copy.
set -e
rm -rf target/src target/classes; mkdir -p target; cp -r src/main/java target/src
sed -e 's/#.*//' -e '/^[[:space:]]*$/d' build/excluded.txt | while read -r f; do rm -f "target/src/$f"; done
