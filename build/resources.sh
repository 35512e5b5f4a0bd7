#!/usr/bin/env bash
# Build step that Gradle's Android plugin would do: Maven copies the AARs to target/aars; this
# puts their classes into target/classes, mends their res/ for Debian's aapt v1, compiles it with
# the app's res into target/resources.ap_ and makes R for the app and for each library package.
set -euo pipefail
T=target
A=$T/aar
rm -rf "$A" "$T/r"
mkdir -p "$A" "$T/r" "$T/classes/com/android/tools"

for f in "$T"/aars/*.aar; do
    d=$A/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes"
    done
    [ -d "$d/res" ] || continue
    # aapt v1 knows resources up to API 29: drop the newer folders and attributes.
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -exec sed -i -e 's/ android:lStar="[^"]*"//g' {} +
    # aapt2-only syntax in the merged values, spelled the way aapt v1 reads it.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e '/android:lStar/d' \
        -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    # Material's macros: each use takes the macro's value, then the macros go.
    if grep -q '<macro ' "$d/res/values/values.xml" 2>/dev/null; then
        perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g' "$d/res/values/values.xml" > "$d/macros"
        M=$d/macros find "$d/res" -name '*.xml' -exec perl -pi -e 'BEGIN { open M, $ENV{M}; while (<M>) { chomp; ($k, $v) = split /\t/; $m{$k} = $v } }
            1 while s/\@macro\/([\w.]+)/$m{$1}/g; $_ = "" if /^\s*<macro /' {} +
    fi
done

res=(-S src/main/res)
for d in "$A"/*/res; do res+=(-S "$d"); done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" -J "$T/r"

# Library classes read their own package's R: each gets one whose types extend the app's.
app=com.dalladex.GirlWeddingDresses
appR=$T/r/R.java
sed -i 's/public static final class/public static class/' "$appR"
types=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$appR")
for p in $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$A"/*/AndroidManifest.xml | sort -u); do
    mkdir -p "$T/r/${p//.//}"
    {
        echo "package $p;"
        echo "public final class R {"
        for t in $types; do echo "    public static class $t extends $app.R.$t {}"; done
        echo "}"
    } > "$T/r/${p//.//}/R.java"
done
javac -nowarn -d "$T/classes" $(find "$T/r" -name R.java)

# Robolectric finds the resources and the manifest through this file on the class path.
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$app
EOF
