#!/bin/sh
# Unpacks the AARs that copy-dependencies put in target/aar and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")"
t=$PWD/target; res=; pkgs=
mkdir -p $t/classes/com/android/tools $t/generated-sources/r
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
  if [ -n "$(ls $d/res 2>/dev/null)" ]; then
    res="$res -S $d/res"; pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages ${pkgs#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/src/main/AndroidManifest.xml $t/resources.ap_ \
  > $t/classes/com/android/tools/test_config.properties
