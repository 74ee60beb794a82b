#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies put in target/aars (their
# classes into target/classes, test-only ones into target/test-classes) and links the app's resources
# with theirs through Debian's aapt, which writes the R classes to target/gen.
set -eu
cd target
rm -rf aar gen && mkdir -p aar gen classes test-classes
res=() pkgs=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar); out=classes
  mkdir -p "$d" && (cd "$d" && jar xf "../../$f")
  case $d in
    aar/androidx.test*) out=test-classes ;;
    *) [ -d "$d/res" ] && res+=(-S "$d/res")
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)") ;;
  esac
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "../$d/classes.jar")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F resources.ap_
