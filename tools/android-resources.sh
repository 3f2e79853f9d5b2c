#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has unpacked
# every AAR into target/aar/{main,test}/<artifact>/.
#  1. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  2. runs Debian's aapt on the app's res + every AAR's res -> R.java files + target/resources.ap_
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
AAPT=${AAPT:-aapt}
ANDROID_JAR=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
BASEDIR=${BASEDIR:-$(pwd)}
TARGET=${TARGET:-$BASEDIR/target}
SKIP_R_PACKAGES=${SKIP_R_PACKAGES:-}          # ':'-separated packages whose R.java is kept by hand
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
GEN=$TARGET/generated-sources/r

extract() { # jar destdir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# ---- 1. unpack AARs, extract their classes --------------------------------------------------
# (maven-dependency-plugin:copy-dependencies put the .aar files in target/aar/{main,test})
for kind in main test; do
  dest=$TARGET/classes; [ $kind = test ] && dest=$TARGET/test-classes
  stamp=$dest/.aar-classes-$kind
  mkdir -p "$dest"
  for aar in "$TARGET"/aar/$kind/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; extract "$aar" "$d"
      # aapt (v1) does not know the <id name=".."/> shorthand (lifecycle >= 2.3, savedstate):
      # rewrite it to the equivalent <item type="id" name=".."/> in our unpacked copy
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
          's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g' {} +
      fi
      touch "$d"
    fi
    if [ ! -f "$stamp" ] || [ "$d" -nt "$stamp" ]; then
      [ -f "$d/classes.jar" ] && extract "$d/classes.jar" "$dest"
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$dest"; done
    fi
  done
  touch "$stamp"
done

# ---- 2. aapt ----------------------------------------------------------------------------
# -S order = precedence (first wins): app, then libraries. Libraries are ordered so that an
# AAR comes before the AARs it depends on (material before appcompat before core ...).
ORDER_FIRST="material appcompat-resources appcompat"
res_args=(); pkgs=()
add_lib() {
  local d=$1
  local p; p=$(pkg_of "$d/AndroidManifest.xml")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res_args+=(-S "$d/res"); fi
  # a library needs an R class if its R.txt is non-empty
  if [ -s "$d/R.txt" ] && [[ ":$SKIP_R_PACKAGES:" != *":$p:"* ]]; then pkgs+=("$p"); fi
}
for name in $ORDER_FIRST; do
  for d in "$TARGET"/aar/main/"$name"-[0-9]*/; do [ -d "$d" ] && add_lib "$d"; done
done
for d in "$TARGET"/aar/main/*/; do
  base=$(basename "$d"); skip=
  for name in $ORDER_FIRST; do [[ $base =~ ^$name-[0-9] ]] && skip=1; done
  [ -z "$skip" ] && add_lib "$d"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$ANDROID_JAR" \
  -S "$APP_RES" "${res_args[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  --output-text-symbols "$TARGET" \
  -F "$TARGET/resources.ap_"
{ set +x; } 2>/dev/null

# ---- 3. Robolectric config ----------------------------------------------------------------
cfg=$TARGET/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_merged_assets=$BASEDIR/src/main/assets
android_custom_package=$(pkg_of "$MANIFEST")
EOP
