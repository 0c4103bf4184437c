#!/usr/bin/env bash
# The Android part of the Maven build (run from the project root in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes; test-only AARs in target/test-classes), makes R and the resource
# package with Debian's aapt, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PACKAGE=com.solrenia.passenger
# packages that get an R of their own too: the app's core module, and the payment SDK stand-in
LIBRARY_PACKAGES=(com.solrenia.core com.zentero.mobile.connect)
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # <aar> <classes folder>
    local dir=$T/aar/$(basename "$1" .aar)
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; unzip -qo "$1" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        # aapt v1 rejects <id name="x"/> in values files
        [ -d "$dir/res" ] && find "$dir/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        touch "$dir/.done"
    fi
}

res=(-S src/main/res -S stubs/res)
packages=()
for aar in $T/aars/main/*/*.aar; do
    unpack "$aar" $T/classes
    dir=$T/aar/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $T/aars/all/*/*.aar; do
    [ -e "$T/aars/main/$(basename "$(dirname "$aar")")" ] || unpack "$aar" $T/test-classes
done
packages+=("${LIBRARY_PACKAGES[@]}")

extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$PACKAGE$" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | { grep -v 'nothing matches overlay file' || true; }

cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PACKAGE
CONF
