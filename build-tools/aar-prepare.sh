#!/usr/bin/env bash
# Prepares Android library (AAR) dependencies for a plain Maven build, without the
# Android Gradle plugin:
#   1. unpacks every AAR that Maven resolved (lists written by dependency:build-classpath),
#   2. extracts each AAR's classes.jar (and libs/*.jar) into target/classes (test-only
#      AARs, e.g. androidx.test:monitor, into target/test-classes); an apklib (the old
#      Android Maven plugin format: src/ + res/) has its src/ copied to
#      target/generated-sources/apklib, which the pom adds as a source root,
#   3. runs aapt once over the app's res/ and every AAR's res/, generating R.java for the
#      app package and for every library package (--extra-packages) plus a resource APK
#      (target/app-resources.ap_) that Robolectric loads in binary resources mode.
#
# Usage: aar-prepare.sh <basedir> <build-directory>
# Environment: AAPT (default: aapt), ANDROID_FRAMEWORK_RES
#              (default: /usr/share/android-framework-res/framework-res.apk)
set -euo pipefail

basedir=$1
target=$2
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

aardir=$target/aar
main_list=$aardir/main-aars.txt     # written by dependency:build-classpath (compile scope)
test_list=$aardir/test-aars.txt     # written by dependency:build-classpath (all scopes)
gen=$target/generated-sources/r
manifest=$basedir/src/main/AndroidManifest.xml
app_res=$basedir/src/main/res
app_assets=$basedir/src/main/assets
res_apk=$target/app-resources.ap_

command -v "$aapt" >/dev/null || { echo "aar-prepare: '$aapt' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "aar-prepare: $framework not found (apt-get install android-framework-res)" >&2; exit 1; }

mkdir -p "$aardir/main" "$aardir/test" "$target/classes" "$target/test-classes" "$gen"

# read a ':'-separated class path file into one path per line
paths() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }

# unpack one AAR into $2/<artifact-version>/ and its classes into $3; prints the unpack dir
unpack() {
    local aar=$1 into=$2 classes=$3 name dir
    # <last part of the groupId>_<artifactId-version>: android.arch.core:runtime and
    # android.arch.lifecycle:runtime share the file name runtime-1.1.1.aar
    name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar")
    name=${name%.aar}; name=${name%.apklib}
    dir=$into/$name
    if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        touch "$dir/.stamp"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # unzip exits 11 when nothing is left to extract (a classes.jar holding only META-INF/)
        # and notes on stderr any jar without META-INF/: both are fine
        rc=0; msg=$(unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" 2>&1) || rc=$?
        if [ $rc -ne 0 ] && [ $rc -ne 11 ]; then echo "$msg" >&2; exit $rc; fi
    done
    echo "$dir"
}

res_args=()
packages=()
main_aars=$(paths "$main_list")
for aar in $main_aars; do
    dir=$(unpack "$aar" "$aardir/main" "$target/classes")
    if [ -d "$dir/src" ]; then
        mkdir -p "$target/generated-sources/apklib"
        cp -r "$dir/src/." "$target/generated-sources/apklib/"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

for aar in $(paths "$test_list"); do
    if printf '%s\n' "$main_aars" | grep -qxF "$aar"; then continue; fi
    unpack "$aar" "$aardir/test" "$target/test-classes" >/dev/null
done

# aapt: first -S wins, so the app's res/ comes first, then the libraries in Maven's order
args=(package -f -m --auto-add-overlay -J "$gen" -M "$manifest" -I "$framework" -F "$res_apk")
[ -d "$app_res" ] && args+=(-S "$app_res")
args+=("${res_args[@]}")
[ -d "$app_assets" ] && args+=(-A "$app_assets")
if [ ${#packages[@]} -gt 0 ]; then
    args+=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
echo "aar-prepare: $(echo "$main_aars" | wc -w) AARs, ${#packages[@]} library packages; running $aapt"
"$aapt" "${args[@]}"
