#!/usr/bin/env bash
# Called by Maven in generate-sources (pom.xml). Maven puts no AAR on a class path, so this:
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aar, and puts its classes.jar
#     (and libs/*.jar) into target/classes, or target/test-classes for the test-only androidx.test ones;
#  2. runs Debian's aapt over src/main/res, stubs/res and the AARs' res, making tv.velvatra.stream.R,
#     tv.velvatra.lib.R and each AAR's R (final ids), and the resource table target/resources.ap_;
#  3. writes com/android/tools/test_config.properties, through which Robolectric finds that table.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-$PWD/target}
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_dirs=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    classes=$target/classes
    case "$name" in androidx.test*) classes=$target/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    case "$name" in androidx.test*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
packages+=(tv.velvatra.lib)
# stubs/res holds the resources of the stand-ins in stubs/ (R of com.androidadvance.topsnackbar)
if [ -d stubs/res ]; then
    res_dirs+=(-S stubs/res)
    packages+=(com.androidadvance.topsnackbar)
fi
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=tv.velvatra.stream
EOF
