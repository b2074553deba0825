#!/usr/bin/env bash
# Called by pom.xml: unpacks the AARs that Maven copied into target/aar-main and target/aar-test
# (their classes join target/classes and target/test-classes), then makes R with Debian's aapt.
set -euo pipefail
t=target
unpack() { # unpack AARS_DIR CLASSES_DIR
    mkdir -p "$2"
    for aar in $(find "$1" -name '*.aar' 2>/dev/null); do
        d=$t/aar-unpacked/$(basename "$aar" .aar)
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2"; fi
        done
    done
}
rm -rf $t/aar-unpacked
unpack $t/aar-main $t/classes
res=()
for r in $t/aar-unpacked/*/res; do [ -d "$r" ] && res+=(-S "$r"); done
unpack $t/aar-test $t/test-classes
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages androidx.core \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
