#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the AARs (their classes go to target/classes, their res/ to aapt),
# makes R for the app and every package the sources import with Debian's aapt, and the resource APK Robolectric reads;
# also packs the partner app, the catalogue's themes and the 3D launcher that the stand-in server serves
# (stubs/data/partner, theme, launcher).
set -e
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
# packs the launcher theme template stubs/data/theme as the APK $1 with the name $2 and the package $3 (the catalogue's
# below; the stand-in runs `tools/aapt.sh theme <apk> <name> <package>` for a DIY theme when it is asked for)
theme() {
    d=${1%.apk}
    rm -rf "$d"; mkdir -p "$d"; cp -r "$base/stubs/data/theme/." "$d"
    sed -i "s/THEME_PACKAGE/$3/; s/THEME_NAME/$2/" "$d/AndroidManifest.xml" "$d/res/values/strings.xml"
    aapt package -f -M "$d/AndroidManifest.xml" -S "$d/res" -I /usr/share/android-framework-res/framework-res.apk \
        -F "$1"
}
if [ "$1" = theme ]; then theme "$2" "$3" "$4"; exit; fi
classes=$base/target/classes
gen=$base/target/generated-sources/r
mkdir -p "$classes" "$gen" "$out/unpacked"
res=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && res+=(-A "$base/src/main/assets")
pkgs=com.example.zzb.screenlock:com.example.zzb.baseframework:com.example.app.baseframework:com.jalvaza.livewallpaper.template:com.raltedex.lib.ad:com.ixrivel.resolvers:com.ixrivel.kuyuad
for aar in "$out"/aar/*.aar; do
    d=$out/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && unzip -qo "$jar")
    done
    [ -n "$(ls "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
(cd "$out/test-aar" && unzip -qo monitor-*.aar classes.jar)
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" --extra-packages "$pkgs"
aapt package -f -M "$base/stubs/data/partner/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/partner.apk"
tools=$base/target/test-classes/com/android/tools
mkdir -p "$tools"
printf 'android_resource_apk=%s\nandroid_custom_package=com.jalvaza.gn\n' "$out/resources.ap_" > "$tools/test_config.properties"
# the live-wallpaper resource APK that com.br.quanotra's tests and start load (src/test/livewallpaper)
aapt package -f -M "$base/src/test/livewallpaper/AndroidManifest.xml" -A "$base/src/test/livewallpaper/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/lu.zip"
# the launcher theme APK that com.jalvaza.store.theme's tests read (src/test/theme)
aapt package -f -M "$base/src/test/theme/AndroidManifest.xml" -S "$base/src/test/theme/res" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/theme.apk"
# the catalogue's launcher themes that the stand-in's /themes/download/<id> serves (target/aapt/themes/<id>.apk), each
# with its package and name from store_themes.json, and the stand-in for the 3D launcher (stubs/data/launcher)
sed -n 's|.*"resourceId": \([0-9]*\), "resourceName": "\([^"]*\)", "packageName": "\([^"]*\)".*/themes/download/.*|\1 \2 \3|p' \
    "$base/stubs/data/store_themes.json" | while read -r id name package; do
    theme "$out/themes/$id.apk" "$name" "$package"
done
aapt package -f -M "$base/stubs/data/launcher/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/launcher3D.apk"
