#!/usr/bin/env bash
# Part of the build (maven-antrun, generate-sources): unpacks each AAR that Maven copied, puts its unpacked AAR's classes.jar into
# target/classes and makes R and target/resources.ap_ with Debian's aapt from src/main/res and the AARs' res.
set -euo pipefail
target="$(cd "$1" && pwd)"
aars="$target/aars"
classes="$target/classes"
gen="$target/generated-sources/r"
mkdir -p "$classes" "$gen" src/main/assets
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar")
  fi
  if [ -f "$dir/classes.jar" ]; then
    (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ])
    # Kotlin finds an AAR's top-level functions (bundleOf, OneTimeWorkRequestBuilder…) through its module file
    (cd "$classes" && unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || [ $? -eq 11 ])
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 rejects <id name="x"/> in values files
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} +
    # nor forward references to ids that a later layout declares
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    # material 1.4's time picker names a constraintlayout 2 attribute; constraintlayout 1.1.3 is the one aapt 1 reads
    find "$dir/res" -path '*/layout*' -name 'material_timepicker*.xml' -exec sed -i '/barrierMargin/d' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" 2>/dev/null | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# packages whose R the project's own code imports
packages+=(com.velberia.shiyou.melvotor)
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$gen"/*
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$extra" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
