#!/bin/bash
# Called by the build (pom.xml) with the build directory and the android.jar to link against.
# Maven puts no AAR on a class path: each AAR that copy-dependencies put under <target>/aars is
# unpacked; the classes of the app's AARs join target/classes, those of the tests' AARs go to
# target/test-libs, which surefire adds to the tests' class path. Debian's aapt then makes R (for
# the app and for each AAR's package) and the resource package that Robolectric reads, from the
# app's and the AARs' res/.
set -euo pipefail
target=$(realpath "$1")
android_jar=$2

unpack() {
    local aar dir
    for aar in $(find "$target/aars/$1" -name '*.aar' | sort); do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
        done
    done
}
mkdir -p "$target/classes" "$target/test-libs" "$target/generated-sources/r"
unpack main "$target/classes"
unpack test "$target/test-libs"

res=()
packages=()
for manifest in $(find "$target/aars/main" -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$android_jar" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
