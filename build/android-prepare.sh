#!/usr/bin/env bash
# Android build step without the Android SDK or Gradle. Run by exec-maven-plugin in generate-sources:
#   bash build/android-prepare.sh <basedir> <build-dir> <app-package> [framework-res.apk] [extra R packages]
# Input : <build-dir>/aars/**.aar       AARs of compile/runtime scope  } copied there by
#         <build-dir>/aars-test/**.aar  AARs of test scope only        } dependency:copy-dependencies
# Output: <build-dir>/aar-exploded/<g>/<a>/<v>/  each AAR unzipped (res patched for aapt, see below)
#         <build-dir>/classes/            classes.jar + libs/*.jar of every main AAR, so kotlinc, javac
#                                         and surefire all see them (Maven never puts an AAR on a path)
#         <build-dir>/test-classes/       the same for the test-only AARs
#         <build-dir>/generated-sources/aapt/  R.java of the app (aapt) and of every AAR package
#         <build-dir>/android/resources.ap_    resource apk for Robolectric (binary resources mode)
#         <build-dir>/android/R.txt            the app's symbol table (all resources, final ids)
# Needs : aapt, android-framework-res, unzip (Debian packages).
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
FRAMEWORK_RES=${4:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_PACKAGES=${5:-}

AARS=$TARGET/aars
TEST_AARS=$TARGET/aars-test
EXPLODED=$TARGET/aar-exploded
GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# unpack_aar <aar> <dir> <classes-dir>: unzip once; merge its classes into <classes-dir>.
unpack_aar() {
  local aar=$1 dir=$2 classes=$3 jar
  if [ -f "$dir/.unpacked" ]; then return; fi
  rm -rf "$dir"; mkdir -p "$dir" "$classes"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # -n: never overwrite (first AAR wins; app classes are compiled later and win anyway)
    unzip -q -n "$jar" -d "$classes"
  done
  # no jar manifest or module descriptor in a class directory
  rm -rf "$classes/META-INF/MANIFEST.MF" "$classes/module-info.class" "$classes/META-INF/versions"
  if [ -d "$dir/res" ]; then
    # (a) aapt (v1) does not know the <id name="x"/> shorthand of newer AARs ("Found tag id where
    #     item is expected"): spell it <item type="id" .../>.
    { grep -rl '<id ' "$dir/res" || true; } |
      xargs -r sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g'
    # (b) framework attributes newer than Debian's framework-res.apk (API 29) cannot be linked: drop
    #     them. Only android:lStar (API 31, androidx.core >= 1.7 colour state lists) occurs here.
    { grep -rl 'android:lStar' "$dir/res" || true; } |
      xargs -r sed -i -e 's/ android:lStar="[^"]*"//g' -e '/name="android:lStar"/d'
  fi
  touch "$dir/.unpacked"
}

# --- 0. Another set of AARs than last time (a dependency changed)? Start over: stale library
#        classes would otherwise stay in target/classes. (pom.xml deletes target/aars* before copying.)
aar_list=$( (cd "$TARGET" && find aars aars-test -name '*.aar' 2>/dev/null) | sort)
if [ "$aar_list" != "$(cat "$OUT/aars.txt" 2>/dev/null)" ]; then
  rm -rf "$TARGET/classes" "$TARGET/test-classes" "$EXPLODED" "$EXPLODED-test" "$GEN" "$OUT"
fi
mkdir -p "$OUT"

# --- 1. AARs: unpack, collect res dirs and R packages ------------------------------------------
res_args=()
packages=()
while IFS= read -r aar; do
  rel=${aar#"$AARS"/}
  dir=$EXPLODED/$(dirname "$rel")
  unpack_aar "$aar" "$dir" "$TARGET/classes"
  # The old support library (com.android.support 28) defines the same attrs as androidx.core with
  # other formats ("Attribute fontStyle already defined with incompatible format"): its resources
  # are left out; its R classes are still generated below, from androidx's identical names.
  case "$rel" in
    com/android/support/*) ;;
    *) if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi ;;
  esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # Only packages whose code can reference R: those with a non-empty R.txt.
  if [ -n "$pkg" ] && [ -s "$dir/R.txt" ]; then packages+=("$pkg=$dir/R.txt"); fi
done < <(find "$AARS" -name '*.aar' 2>/dev/null | sort)

if [ -d "$TEST_AARS" ]; then
  while IFS= read -r aar; do
    unpack_aar "$aar" "$EXPLODED-test/$(dirname "${aar#"$TEST_AARS"/}")" "$TARGET/test-classes"
  done < <(find "$TEST_AARS" -name '*.aar' | sort)
fi

summary="$(find "$AARS" -name '*.aar' 2>/dev/null | wc -l) AARs (+ $(find "$TEST_AARS" -name '*.aar' 2>/dev/null | wc -l) test-only)"

# --- 2. aapt: resource apk + the app's R.java ----------------------------------------------------
stamp=$OUT/resources.ap_
if [ -f "$stamp" ] && [ -d "$GEN" ] && [ -z "$(find "$BASEDIR/src/main/res" "$BASEDIR/src/main/AndroidManifest.xml" \
     "$BASEDIR/src/main/assets" "$0" -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  echo "android-prepare: $summary; resources up to date"
  exit 0
fi

assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
# The app's res comes first: with aapt, earlier -S directories take priority over later ones.
aapt package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package "$APP_PACKAGE" \
  ${EXTRA_PACKAGES:+--extra-packages "$EXTRA_PACKAGES"} \
  --output-text-symbols "$OUT" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# --- 3. R classes of the libraries ---------------------------------------------------------------
# As the Android Gradle plugin makes them: each holds only the symbols of its AAR's R.txt, with the
# final ids of the app (from $OUT/R.txt); fields not final. Symbols that the merged table lacks are
# dropped (AGP does the same). aapt --extra-packages would work too, but copies the whole table into
# every package (34 x 750 KB of Java here), which costs ~5 s of javac on every build.
gen_lib_r() { # $1 package, $2 library R.txt
  local pkg=$1 dir
  dir=$GEN/${pkg//./\/}; mkdir -p "$dir"
  awk '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3; if (k in val) { print $2 "\t" $1 "\t" $3 "\t" val[k] } }
  ' "$OUT/R.txt" "$2" | sort -t "$(printf '\t')" -k1,1 -k3,3 -u | awk -F '\t' -v pkg="$pkg" '
    BEGIN { print "/* generated by build/android-prepare.sh from R.txt */"
            print "package " pkg ";"; print ""; print "public final class R {"; t = "" }
    $1 != t { if (t != "") print "  }"; t = $1; print "  public static final class " t " {" }
    { print "    public static " $2 " " $3 " = " $4 ";" }
    END { if (t != "") print "  }"; print "}" }
  ' > "$dir/R.java"
}
n=0
for entry in $(printf '%s\n' "${packages[@]}" | sort -u -t= -k1,1); do
  pkg=${entry%%=*}
  [ "$pkg" = "$APP_PACKAGE" ] && continue
  gen_lib_r "$pkg" "${entry#*=}"; n=$((n + 1))
done

echo "$aar_list" > "$OUT/aars.txt"
echo "android-prepare: $summary, $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE + $n library packages"
