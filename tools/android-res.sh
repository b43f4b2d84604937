#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: unzips each AAR's classes into the class folders
# and runs Debian's aapt once over the app's resources and the AARs', making R.java for the app,
# for the SDK (com.taltanix.lib.core) and for each AAR that has an R.
set -euo pipefail
B=${1:?basedir}; T=${2:?build dir}
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "missing: apt-get install aapt android-framework-res" >&2; exit 1; }
RES=(-S "$B/src/main/res")
PKGS=(com.taltanix.lib.core)
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}/; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    [ "$scope" = main ] || continue
    [ -d "${d}res" ] && RES+=(-S "${d}res")
    if [ -s "${d}R.txt" ]; then
      PKGS+=("$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
    fi
  done
done
GEN=$T/generated-sources/aapt
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  -J "$GEN" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"
# the app keeps its own Manifest class (src/main/java/com/ralneria/by001/Manifest.java)
rm -f "$GEN/com/ralneria/by001/Manifest.java"
