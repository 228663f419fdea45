#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project root,
# after maven-dependency-plugin copied the AARs to target/aar-files/{main,test}.
#  1. unpacks each AAR to target/aars/<scope>/<name>/ and puts the classes of its
#     classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test);
#  2. runs Debian's aapt over src/main/res + every AAR's res/: writes R.java for the
#     app and for every library package, and the binary resources APK target/resources.ap_;
#  3. writes Robolectric's com/android/tools/test_config.properties pointing at them.
set -euo pipefail
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
T=target
GEN=$T/generated-sources/aapt
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

res_args=(-S src/main/res)
[ -d src/main/assets ] && asset_args=(-A src/main/assets) || asset_args=()
pkgs=()
for scope in main test; do
  if [ $scope = main ]; then classes=$T/classes; else classes=$T/test-classes; fi
  mkdir -p "$classes"
  for aar in "$T/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aars/$scope/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    if [ $scope = main ]; then
      if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
    fi
  done
done

rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" --extra-packages "$(IFS=:; echo "com.fensato.www:com.im:${pkgs[*]}")" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brasanix.mitao
PROPS
