#!/bin/sh
# Unpacks the AndroidX aars (classes into target/classes, test aars into target/test-classes)
# and runs Debian's aapt over the app's res and theirs, writing R classes and target/resources.ap_.
set -e
T=target
top=$(pwd)
mkdir -p $T/unpacked $T/classes $T/test-classes $T/generated-sources/r
RES=""
PKGS=""
for dir in aar aar-test; do
    [ -d $T/$dir ] || continue
    out=$T/classes
    [ $dir = aar-test ] && out=$T/test-classes
    for aar in $T/$dir/*.aar; do
        [ -e "$aar" ] || continue
        [ $dir = aar-test ] && [ -e $T/aar/$(basename "$aar") ] && continue
        name=$(basename "$aar" .aar)
        u=$T/unpacked/$name
        if [ ! -d "$u" ]; then
            mkdir -p "$u"
            (cd "$u" && jar xf "$top/$aar")
            [ -d "$u/res" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$u"/res/values*/*.xml 2>/dev/null || true
        fi
        [ -f "$u/classes.jar" ] && (cd $out && jar xf "$top/$u/classes.jar")
        if [ -d "$u/res" ] && [ -s "$u/R.txt" ]; then
            RES="$RES -S $u/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$u/AndroidManifest.xml" | head -1)
            PKGS="$PKGS${PKGS:+:}$pkg"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
