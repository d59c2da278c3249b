#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go onto the class path
# (target/classes, or target/test-classes for androidx.test), their res are linked with the app's by
# Debian's aapt, which makes the app's R and the resource apk that Robolectric reads. Each library
# package gets a small R whose inner classes extend the app's.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.zenromex.musicalnote
GEN=$T/generated-sources/r
rm -rf $T/aar "$GEN"
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools "$GEN"
RES=()
PKGS=()
for f in $T/aars/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aar/$n
    unzip -q -o "$f" -d "$d"
    dest=$T/classes
    [[ $n == androidx.test.* ]] && dest=$T/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 reads neither the short <id name=""/> form, nor format= on android: attrs, nor
        # an @id/ used before its @+id/.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
            -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
        find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        RES+=(-S "$d/res")
    fi
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    -I $FW -J "$GEN" -F $T/resources.apk

R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
types=$(grep -oE 'public static class [a-z_]+' "$R" | awk '{print $4}')
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
    [ "$p" = "$APP" ] && continue
    mkdir -p "$GEN/${p//.//}"
    {
        echo "package $p;"
        echo "public final class R {"
        for t in $types; do echo "    public static final class $t extends $APP.R.$t {}"; done
        echo "}"
    } > "$GEN/${p//.//}/R.java"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=$APP
PROPS
