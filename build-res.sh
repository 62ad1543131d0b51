#!/bin/bash
# Unzips the AARs Maven copied to target/aar (their classes into target/classes, the test ones'
# into target/test-classes) and runs aapt over the app's resources and theirs: R for every package,
# and target/resources.ap_ with the merged assets for Robolectric.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf $T/aar-x $T/assets $T/generated-sources/r
# unzip exits 11 when a jar holds nothing but META-INF
jar() { unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
mkdir -p $T/aar-x $T/classes $T/test-classes $T/assets $T/generated-sources/r
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && jar "$d/classes.jar" $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && jar "$j" $T/classes; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
done
for a in $T/test-aar/*.aar; do
  d=$T/aar-x/test-$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && jar "$d/classes.jar" $T/test-classes
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
RES=() PKGS=
for d in $T/aar-x/*; do
  case $d in */test-*) continue;; esac
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "${PKGS#:}" -J $T/generated-sources/r \
  -A $T/assets -F $T/resources.ap_
