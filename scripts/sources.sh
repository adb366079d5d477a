#!/bin/bash
# Copy the sources that are in the build into target/sources: src/main/java and stubs/,
# less the files named in build/excluded-sources.txt (paths under src/main/java; '#' comments).
# Usage: sources.sh <basedir>   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
BASE=${1:-$(pwd)}
OUT=$BASE/target/sources
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$OUT/"
n=0
while read -r f; do
  f=${f%%#*}; f=$(echo "$f" | xargs)
  [ -n "$f" ] || continue
  rm -f "$OUT/$f"; n=$((n+1))
done < <(cat "$BASE/build/excluded-sources.txt" 2>/dev/null || true)
find "$OUT" -type f ! -name '*.java' ! -name '*.kt' -delete
echo "sources: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) files, $n excluded"
