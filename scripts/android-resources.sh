#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): explodes the AARs that
# maven-dependency-plugin copied to target/aar-files, puts their classes on the
# class paths, and runs aapt to make R and the resource apk that Robolectric reads.
set -euo pipefail
framework_res=$1
target=target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

explode() { # explode <aar file> <classes dir>
  local dir="$target/aar/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    # The date-and-time picker layout needs the design library, which is not served; the app
    # uses only the time picker.
    rm -f "$dir/res/layout/mdtp_date_time_picker_dialog.xml"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
  return 0
}

res_args=() packages=(com.ue.permissionmanager)
for aar in "$target"/aar-files/main/*.aar; do
  explode "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && res_args+=(-A "$dir/assets")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/aar-files/test/*.aar; do
  [ -f "$target/aar-files/main/$(basename "$aar")" ] || explode "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  "${assets[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_"
