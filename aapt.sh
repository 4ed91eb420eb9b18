#!/usr/bin/env bash
# Run by Maven (generate-sources), after it copies the AARs to target/aar and target/aar-test.
# Maven puts no AAR on a class path and compiles no Android resources, so this unpacks the AARs'
# classes into target/classes (test-only ones into target/test-classes), compiles the app's and
# the AARs' resources with Debian's aapt v1 into R.java and target/resources.ap_, and tells
# Robolectric where that apk is.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=() pkgs=()
for a in aar/*.aar aar-test/*.aar; do
    d=${a%.aar}/ out=classes
    [[ $a == aar-test/* ]] && out=test-classes
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
    done
    if [ $out = classes ] && [ -d "$d"res ]; then
        # aapt v1 rejects <id name=".."/> in values files and a format on an android: attribute.
        { grep -rlE '<id name=|<attr format="[^"]*" name="android:' "$d"res || true; } | xargs -r sed -i -E \
            -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
        res+=(-S "${d}res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    -S ../src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_resource_apk=%s\nandroid_custom_package=com.valmeren.pettranslationEn\n' \
    "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
