#!/usr/bin/env bash
# Maven resolves AARs but puts none on a class path. This unpacks the ones that copy-dependencies
# laid under target/aar: their classes go to target/classes (target/test-classes for test-only
# ones), and Debian's aapt makes R and the resource APK from the app's res and theirs.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=() paquetes=()
for aar in $(find $t/aar -name '*.aar' | sort); do
    d=${aar%.aar}
    unzip -qo "$aar" -d "$d"
    case $aar in $t/aar/test/*) clases=$t/test-classes ;; *) clases=$t/classes ;; esac
    mkdir -p $clases
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $clases
    if [ $clases = $t/classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p $t/generated-sources/r
extra=$(IFS=:; echo "${paquetes[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
