#!/usr/bin/env bash
# Unpacks the resolved AARs (their classes go on the class path) and makes R and the resources apk
# with Debian's aapt. Called by the pom: aapt.sh <basedir> <target dir>
set -e
base=$1; target=$2
aar=$target/aar; classes=$target/classes; rdir=$target/generated-sources/r
mkdir -p "$classes" "$rdir" "$target/test-classes/com/android/tools"
res=(); pkgs=
for f in "$aar"/files/*.aar; do
  d=$aar/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$classes" -x 'META-INF/*'; fi; done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs="${pkgs:+$pkgs:}$p"; fi
done
if ! out=$(aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J "$rdir" -F "$target/resources.ap_" 2>&1); then
  echo "$out" >&2; echo "aapt failed" >&2; exit 1
fi
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
