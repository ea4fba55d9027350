#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied into target/aar-files, puts their classes into target/classes
# (target/test-classes for the test-only ones), and runs Debian's aapt once: it makes R for the app and for
# each library, and the resource package (.ap_) that Robolectric loads.
set -euo pipefail
target="$1"
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f "$framework" ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then
    apt-get update -qq && apt-get install -y -qq $need
fi

gen="$target/generated-sources/r"
rm -rf "$target/aar" "$gen"
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$gen"

res_args=()
packages=()
for scope in main test; do
    out="$target/classes"
    [ "$scope" = test ] && out="$target/test-classes"
    for aar in "$target"/aar-files/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        # The test copy holds every scope: only what the main copy lacks is test-only.
        [ "$scope" = test ] && [ -e "$target/aar-files/main/$(basename "$aar")" ] && continue
        dir="$target/aar/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ]; then
            # aapt v1 knows only the long form of an id declaration.
            find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" -J "$gen" -F "$target/wallpaper.ap_"
