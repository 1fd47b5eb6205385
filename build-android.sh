#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into the class path,
# res for aapt), then runs aapt: R for the app's packages and each AAR's, and target/resources.ap_.
# The app has no assets; src/test/assets holds the test data that ResourceManager copies.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar-unpacked $T/classes $T/test-classes $T/generated-sources/aapt
res_args=()
packages="com.bridato.syncdrive.android.ui:com.bridato.syncdrive.android.model:com.minonia.mct.sdk:minonia.com.mdilib:com.minonia.android.enrollment.att"
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        out=$T/classes
        case "$name" in monitor-*) out=$T/test-classes ;; esac
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
        touch "$dir/.done"
    fi
    case "$name" in monitor-*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/test/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/aapt --extra-packages "$packages" \
    -F $T/resources.ap_
