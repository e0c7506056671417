#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin has
# copied every AAR dependency to target/aars/<artifact>-<version>.aar (and the
# test-only ones to target/aars-test/).
#  0. unzips each AAR into target/aars/<artifact>-<version>/;
#  1. puts each AAR's classes.jar and libs/*.jar on the class path by extracting
#     them into target/classes (test-only AARs: target/test-classes);
#  2. rewrites the few AAR resource constructs that aapt 1 (Debian, API 29) rejects;
#  3. merges assets (AARs' assets/, then src/main/assets over them) into target/merged-assets;
#  4. runs aapt: R.java (final ids) for the app package and for every AAR package whose
#     R is referenced (target/generated-sources/r), and the resource APK target/resources.ap_.
# usage: android-res.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1
TARGET=$2
AARS=$TARGET/aars
TEST_AARS=$TARGET/aars-test
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# 0. unzip the AARs (target/aars is emptied by maven-clean-plugin before each copy)
unpack_aars() { # <dir with .aar files>
  local root=$1 f d
  [ -d "$root" ] || return 0
  for f in "$root"/*.aar; do
    [ -f "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  done
  return 0
}
unpack_aars "$AARS"
unpack_aars "$TEST_AARS"

# 1. classes of the AARs -> target/classes (test-only AARs -> target/test-classes).
#    The files extracted last time are listed in target/aar-*.lst and removed first,
#    so a dropped or changed AAR leaves no stale classes behind.
extract_classes() { # <aar dir root> <dest> <list file>
  local root=$1 dest=$2 list=$3 d j
  mkdir -p "$dest"
  if [ -f "$list" ]; then (cd "$dest" && xargs -r -d '\n' rm -f < "$list"); fi
  : > "$list"
  [ -d "$root" ] || return 0
  for d in "$root"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -Z1 "$j" | grep -v '/$' >> "$list" || true
      unzip -qo "$j" -d "$dest"
    done
  done
  local dups
  dups=$(grep '\.class$' "$list" | sort | uniq -d | head -5)
  [ -z "$dups" ] || echo "WARNING: classes found in more than one AAR (last one wins): $dups" >&2
  return 0
}
extract_classes "$AARS" "$TARGET/classes" "$TARGET/aar-classes.lst"
extract_classes "$TEST_AARS" "$TARGET/test-classes" "$TARGET/aar-test-classes.lst"

# 2. resources of the AARs
S_ARGS=()
PKGS=()
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  d=${d%/}
  if [ -d "$d/res" ]; then
    # aapt 1 rejects some things aapt2 accepts; rewrite them (idempotent):
    #  - resources for API 30+ (values-v31 of material 1.6 names @android:color/system_*)
    rm -rf "$d"/res/*-v3[0-9]
    #  - <id name="x"/> (lifecycle 2.3, savedstate 1.1)        -> <item type="id" name="x"/>
    #  - <attr name="android:x" format="..."/> in a styleable (constraintlayout 2.0) -> no format
    #  - <dimen name="x">30%</dimen> (material 1.6)              -> fraction item
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      {} +
    #  - forward references "@id/x" before "@+id/x" in layouts (material) -> "@+id/x"
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    S_ARGS+=(-S "$d/res")
  fi
  # every AAR package gets its own R class (the AARs' code reads e.g. androidx.appcompat.R)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then PKGS+=("$p"); fi
done
# Only packages whose R is referenced need one (saves half the javac time): those named
# in the AARs' bytecode ("pkg/R$id") and those the project's own sources name ("pkg.R").
USED=$( { (cd "$TARGET/classes" && grep '\.class$' "$TARGET/aar-classes.lst" \
            | xargs -r -d '\n' grep -hoaE '([A-Za-z0-9_]+/)+R\$[a-z]+' | sed 's#/R\$.*##' | tr / .) || true
          grep -rhoE '\b[a-z][a-z0-9_]*(\.[a-z0-9_]+)+\.R\b' "$BASE/src" 2>/dev/null | sed 's#\.R$##' || true
        } | sort -u)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -Fxf <(echo "$USED") | paste -sd: - || true)

# 3. assets: the AARs' first, the app's last (app wins)
ASSETS=$TARGET/merged-assets
rm -rf "$ASSETS"; mkdir -p "$ASSETS"
for d in "$AARS"/*/assets "$BASE/src/main/assets"; do
  [ -d "$d" ] && cp -r "$d"/. "$ASSETS"/
done
E_ARGS=()
[ -n "$EXTRA" ] && E_ARGS=(--extra-packages "$EXTRA")

# 4. aapt
rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  -S "$APP_RES" "${S_ARGS[@]}" --auto-add-overlay \
  -A "$ASSETS" \
  -J "$GEN" "${E_ARGS[@]}" \
  -F "$APK"
