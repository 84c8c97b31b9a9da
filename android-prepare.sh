#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that maven-dependency-plugin copied
# on the class path (target/classes, test AARs in target/test-classes) and makes R for the app and
# for every AAR package with Debian's aapt.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aar-unpacked"
res=()
pkgs=()
for scope in main test; do
    out="$t/classes"
    [ "$scope" = test ] && out="$t/test-classes"
    for aar in "$t/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        d="$t/aar-unpacked/$(basename "$aar" .aar)"
        rm -rf "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        [ "$scope" = main ] || continue
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
