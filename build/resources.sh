#!/bin/bash
# Unpacks the AARs that Maven copied, puts their classes on the class paths and
# runs Debian's aapt over the app's res and theirs into R.java and target/app.ap_.
set -e
target=$1; framework=$2; base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$target/aar/$name"
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  case $name in monitor-*|espresso-*|core-1*|ext-junit-*|runner-*) out="$target/test-classes";; *) out="$target/classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
done
res=(-S "$base/src/main/res"); pkgs=()
# dependents before their dependencies
for prefix in core-0 library-1.1.5 preferencefragment library-2 floatingactionbutton android-observablescrollview secure-preferences ion androidasync appcompat-v7 recyclerview-v7 support-v4; do
  for dir in "$target"/aar/$prefix*; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    res+=(-S "$dir/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/app.ap_"
