#!/usr/bin/env bash
# Run by Maven (antrun) in target/: puts the AARs' classes on the class paths, makes R and the
# resource apk with aapt, and writes the config through which Robolectric finds the app.
# Arguments: the project folder, framework-res.apk.
set -e
base=$1
rm -rf aar gen
mkdir -p aar gen classes test-libs test-classes/com/android/tools
for f in aars/*.aar; do
  unzip -qo "$f" -d "aar/$(basename "$f" .aar)"
done
for d in aar/*; do
  dest=classes
  case $d in *monitor*|*espresso*) dest=test-libs ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$dest" -x 'META-INF/*'; fi
  done
done
res=()
for r in aar/*/res; do res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.compat:com.tencent.bugly.beta \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$2" -J gen -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.bradanix.xingainianyingyu\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
