#!/bin/bash
# Builds the app for Robolectric: fetches the AARs of build/aars.xml and folds their classes into
# target/android/libs.jar, links the resources with Debian's aapt (R and target/resources.ap_),
# then runs Maven with the arguments given (default: test).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=target/android
if [ ! -f $T/libs.jar ] || [ build/aars.xml -nt $T/libs.jar ]; then
    rm -rf $T
    mkdir -p $T/dl $T/x $T/classes $T/test-classes
    mvn -q -f build/aars.xml dependency:copy-dependencies -DoutputDirectory="$ROOT/$T/dl"
    for f in $T/dl/*; do
        n=$(basename "$f")
        n=${n%.*}
        out=$T/classes
        case $n in monitor-*|tracing-*) out=$T/test-classes ;; esac
        if [[ $f == *.aar ]]; then
            mkdir -p $T/x/$n
            unzip -q -o "$f" -d $T/x/$n
            [ -f $T/x/$n/classes.jar ] && unzip -q -o $T/x/$n/classes.jar -d $out -x 'META-INF/*'
            for j in $T/x/$n/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out -x 'META-INF/*'; done
        else
            unzip -q -o "$f" -d $out -x 'META-INF/*'
        fi
    done
    # aapt 1 does not know the <id name=".."/> tag of newer AARs
    find $T/x -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' {} +
    (cd $T/test-classes && jar cf ../test-libs.jar .)
    (cd $T/classes && jar cf ../libs.jar .)
fi
RES=()
PKGS=()
for d in $T/x/*; do
    if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
        RES+=(-S $d/res)
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
    fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf target/generated-sources/r
mkdir -p target/generated-sources/r $T/test-config/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$ROOT/target/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.jalnelor.wasfa
PROPS
exec mvn -B "${@:-test}"
