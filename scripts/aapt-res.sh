#!/bin/bash
# Merge the app's res/ with the res/ of every unpacked AAR, compile with aapt v1,
# write R.java for the app package and for every library package (identical ids),
# and write Robolectric's test_config.properties.
# Usage: aapt-res.sh <basedir>   (run by exec-maven-plugin in generate-sources)
set -euo pipefail
BASE=${1:-$(pwd)}
T=$BASE/target
AAPT=${AAPT:-aapt}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=group.flowbird.mpp
EXTRA_APP_PKGS=group.flowbird.mpp            # the code's own R package; the manifest's package (the applicationId) gets its R too
GEN=$T/generated-sources/r
OUT=$T/res
CFG=$T/generated-test-resources/robolectric/com/android/tools
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT" "$CFG"

res_args=(-S "$BASE/src/main/res")
pkgs=$EXTRA_APP_PKGS
for d in $(ls -d "$T"/aars/*/ 2>/dev/null | sort); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # a library whose classes use its own R: it ships an R.txt with entries
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "com.parkeon.whoosh" ] && pkgs="$pkgs:$p"
  fi
done
pkgs=$(echo "$pkgs" | tr ':' '\n' | sort -u | paste -sd:)

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$pkgs" \
  -F "$OUT/base.apk"
# The manifest Robolectric reads. Android makes a manifest receiver when a broadcast comes for it;
# Robolectric makes them all while it creates the Application, before Application.onCreate has run,
# which the app's receivers (the widget injects itself from the app's component) can't survive. The
# host's copy leaves them out; a test delivers a broadcast to a new receiver, as Android does.
perl -0pe 's#\s*<receiver\b.*?</receiver>##gs' "$BASE/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"

# Feature split "epurse": its R.java (in src/main/java) holds FINAL ids in package 0x7e.
# aapt v1 cannot build it (no package-id option; --feature-of keeps 0x7f and shares the base
# package's names; it also aborts "First type is not attr!" when type 1 is not attr), so aapt2,
# shipped in the same Debian package, links it with --package-id 0x7e against base.apk;
# a public.xml that tools/epurse_public.py writes from that R.java (into target/, before the
# compile) pins every id to its value there. The split's manifest has the base's package, so
# its resources can refer to the base's (@com.parkeon.whoosh:string/..., parent themes).
AAPT2=${AAPT2:-$(command -v aapt2 || echo /usr/lib/android-sdk/build-tools/debian/aapt2)}
FEAT=$BASE/feature/epurse
if [ -d "$FEAT/res" ]; then
  rm -rf "$T/feature-epurse"; mkdir -p "$T/feature-epurse/flat"
  python3 "$BASE/tools/epurse_public.py" "$BASE/src/main/java/group/flowbird/mpp/epurse/R.java" \
    "$T/feature-epurse/public/values/public.xml"
  "$AAPT2" compile --dir "$FEAT/res" -o "$T/feature-epurse/flat/res.zip"
  "$AAPT2" compile --dir "$T/feature-epurse/public" -o "$T/feature-epurse/flat/public.zip"
  # --min-sdk-version matters: without it this aapt2 moves every android: attribute of a
  # layout into a res/layout-v1 copy and leaves the default layout with none.
  "$AAPT2" link -o "$OUT/epurse.apk" --manifest "$FEAT/AndroidManifest.xml" \
    -I "$FRAMEWORK" -I "$OUT/base.apk" --min-sdk-version 21 \
    --package-id 0x7e --allow-reserved-package-id \
    --java "$T/feature-epurse/gen" --custom-package group.flowbird.mpp.epurse \
    "$T/feature-epurse/flat/res.zip" "$T/feature-epurse/flat/public.zip"
  echo "aapt2: feature split -> $OUT/epurse.apk"
fi

cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/base.apk
android_custom_package=$APP_PKG
PROPS
echo "aapt-res: $(( ${#res_args[@]} / 2 )) res dirs, R packages: $APP_PKG:$pkgs"
