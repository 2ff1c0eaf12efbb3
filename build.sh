#!/bin/sh
# Run by Maven (generate-sources): puts each AAR's classes on the classpath and compiles the app's
# and the AARs' resources with Debian's aapt into the apk that Robolectric loads.
# Arguments: AAR folder, classes folder, generated R folder, resource apk.
set -e
aars=$1 classes=$2 gen=$3 apk=$4
mkdir -p "$classes" "$gen" "$(dirname "$apk")/tmp"
res=""
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res $res -F "$apk" -J "$gen" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material
# The checked-in src/main/java/es/taltetix/kduca/R.java is the app's R.
rm -f "$gen/es/taltetix/kduca/R.java"
