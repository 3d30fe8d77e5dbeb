#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes onto the class path, their resources into the
# resource build), runs aapt to make R.java and the resource package that Robolectric loads,
# and protoc (lite) for the schemas in src/main/proto.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/generated-sources/r $t/generated-sources/proto
mkdir -p $t/aar-x $t/generated-sources/r $t/generated-sources/proto $t/classes $t/test-classes/com/android/tools
res=(-S src/main/res) pkgs=()
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n
  mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  # aapt 1 knows <item type="id">, not the <id> shorthand of newer tools
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g; s/<id \(.*\)\/>/<item type="id" \1\/>/g' {} +
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ ${extra:+--extra-packages "$extra"}
protoc --java_out=lite:$t/generated-sources/proto -Isrc/main/proto src/main/proto/*.proto
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=app.sdk.core
P
