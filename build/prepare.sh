#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. stages src/main/java, less the files named in build-excludes.txt, into target/staged-src;
#  2. unpacks each AAR of target/aars: its classes into target/classes, its res/ for aapt;
#  3. links src/main/res, stubs/res and the AARs' res through aapt into R classes and
#     target/resources.ap_;
#  4. tells Robolectric where that resource apk is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
# Packages of the stand-ins in stubs/ that read their own R class.
STUB_R_PACKAGES="com.shuyu.gsyvideoplayer com.chad.library com.lxj.xpopup"

rm -rf $T/staged-src $T/generated-sources/r
mkdir -p $T/staged-src $T/generated-sources/r $T/classes $T/aar-unpacked
cp -r src/main/java/. $T/staged-src/
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build-excludes.txt | while read -r p; do
  [ -n "$p" ] && rm -rf "$T/staged-src/${p#src/main/java/}"
done

res_args=()
pkgs=($STUB_R_PACKAGES)
[ -d stubs/res ] && res_args+=(-S stubs/res)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  # every run: the compiler may have dropped classes it did not make
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
