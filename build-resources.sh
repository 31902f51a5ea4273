#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar/{main,test}:
# their classes go onto the class paths (target/classes, target/test-classes). Then aapt makes
# com.elrelin.DJFX.R, the R classes that the libraries read, and target/resources.apk, which
# Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target="$PWD/target"
libraryRes=()
for kind in main test; do
  classes="$target/classes"
  [ "$kind" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$target/aar/$kind"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    [ "$kind" = main ] && [ -d "$dir/res" ] && libraryRes+=(-S "$dir/res")
  done
done

# Two things that Debian's aapt 1 can't read in the library resources
sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' \
  "$target"/aar/main/*/res/values/values.xml

mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${libraryRes[@]}" \
  --extra-packages androidx.recyclerview:androidx.core:androidx.customview.poolingcontainer \
  -J "$target/generated-sources/r" \
  -F "$target/resources.apk"
echo "android_resource_apk=$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
