#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files: their classes go to target/classes
# (androidx.test ones to target/test-classes), and aapt links src/main/res with the libraries' resources and assets
# into target/resources.ap_ and writes R.java to target/generated-sources/r.
set -euo pipefail
t=target
rm -rf $t/aar $t/assets $t/generated-sources/r
mkdir -p $t/aar $t/assets $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $t/assets/
    dest=$t/classes
    case "$name" in androidx.test*) dest=$t/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    case "$name" in
        com.android.support*|com.wdullaer*|com.google.android.gms*)
            if [ -d "$dir/res" ]; then
                res+=(-S "$dir/res")
                pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi ;;
    esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A $t/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$extra"
# The first commit holds its own com.calnero.callmanager.Manifest.
rm -f $t/generated-sources/r/com/calnero/callmanager/Manifest.java
