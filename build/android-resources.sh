#!/usr/bin/env bash
# Puts the aars' classes on the class path, makes R and the resource table with Debian's aapt,
# writes Robolectric's test_config.properties and places OpenCV's native library for this machine.
# Run by Maven from the project root; $1 is the framework-res.apk that aapt compiles against.
set -euo pipefail
framework=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$target/generated-sources/r" \
         "$target/test-config/com/android/tools" "$target/native" "$target/tmp"

res_args=()
packages=()
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [[ -f "$target/aars/main/$name.aar" ]]; then
        classes="$target/classes"
        [[ -d "$dir/res" ]] && res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    else
        classes="$target/test-classes"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f "$jar" ]] && unzip -qqo "$jar" -d "$classes"
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.dravato.photosketchmaker
EOF

case $(uname -m) in
    aarch64|arm64) arch=ARMv8 ;;
    *) arch=x86_64 ;;
esac
cp "$target/opencv/nu/pattern/opencv/linux/$arch/libopencv_java490.so" "$target/native/libopencv_java3.so"
