#!/usr/bin/env bash
# Unpacks the support library AARs that Maven copied to target/aars: their classes go into target/classes,
# their resources go with the app's to Debian's aapt, which makes R for the app and each library package and
# the resource package target/app.ap_ that Robolectric reads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
res=()
pkgs=()
for aar in $T/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $T/classes; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in $T/test-aars/*.aar; do
    unzip -p "$aar" classes.jar > $T/test-aar.jar
    unzip -qo $T/test-aar.jar -d $T/test-aar-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio\n' \
    "$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
