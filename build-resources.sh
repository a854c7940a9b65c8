#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, compiles all resources with aapt into R classes and
# target/resources.ap_, and points Robolectric at the result.
set -eu
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/x
res=(-S src/main/res)
pkgs=()
for kind in main test; do
    classes=$t/classes
    [ $kind = test ] && classes=$t/test-classes
    for aar in $t/aar/$kind/*.aar; do
        [ -e "$aar" ] || continue
        x=$t/aar/x/$(basename "$aar" .aar)
        rm -rf "$x" && unzip -qo "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d $classes; fi
        done
        if [ $kind = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
            # aapt v1 does not know aapt2's shorthand <id name="x"/>.
            grep -rl '<id name=' "$x/res" | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g'
            res+=(-S "$x/res")
            pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dorvilia.wallpapers
EOF
