#!/usr/bin/env bash
# Unpacks the AARs and links src/main/res with their res/ by Debian's aapt into $1/app.ap_ (the resource APK that
# Robolectric loads), writes the R classes of the app and of each library, and puts the AARs' classes on the
# class path.
set -euo pipefail
out=$1
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes"
res=() pkgs=()
for a in "$out"/aar/*.aar; do
  d=${a%.aar}/
  [ -d "$d" ] || (mkdir -p "$d" && cd "$d" && jar xf "$a")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ] && [ ! -f "$j.done" ]; then (cd "$out/classes" && jar xf "$j") && touch "$j.done"; fi
  done
  [ -d "$d"res ] || continue
  # This aapt is the old one: it takes <item type="id"> and no forward "@id/" references.
  find "$d"res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  find "$d"res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d"res)
  pkgs+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/app.ap_"
