#!/bin/sh
# Packages the manifest, src/main/res and src/main/assets with Debian's aapt into
# target/resources.ap_, the resource apk Robolectric loads. Every resource keeps the
# id that the committed R.java gives it: a public.xml is made from R.java for the
# resources that are defined, and every R.id name is declared as an id item.
# It also writes com.joooonho.R, the R that the selectableroundedimageview aar reads.
set -e
cd "$(dirname "$0")"
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target/aapt
aar=target/aar/selectableroundedimageview/res
rm -rf $out
mkdir -p $out/gen $out/res
cp -r src/main/res/. $out/res/
mkdir -p $out/res/values
cp $aar/values/values.xml $out/res/values/aar_selectableroundedimageview.xml

# "type name": each resource defined in the res folder
{
	for f in $out/res/*/*; do
		d=$(basename "$(dirname "$f")"); n=$(basename "$f")
		case $d in values*) continue ;; esac
		echo "${d%%-*} ${n%%.*}"
	done
	cat $out/res/values*/*.xml | tr '\n' ' ' | grep -oE '<(string|color|drawable|dimen|bool|integer|style|attr|string-array|integer-array|array|plurals|item) [^>]*name="[^":]*"[^>]*>' |
	sed -E 's/^<(string-array|integer-array)/<array/' |
	sed -nE 's/^<item [^>]*type="([a-z]+)"[^>]*name="([^"]*)".*/\1 \2/p; s/^<item [^>]*name="([^"]*)"[^>]*type="([a-z]+)".*/\2 \1/p; s/^<(string|color|drawable|dimen|bool|integer|style|attr|array|plurals) [^>]*name="([^"]*)".*/\1 \2/p'
} | sort -u > $out/defined

awk -v defs=$out/defined '
	BEGIN { while ((getline line < defs) > 0) { split(line, p, " "); k = p[1] " " p[2]; gsub(/\./, "_", k); real[k] = p[2] }
		print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
	/public static final class [a-z]+ \{/ { type = $5 }
	/public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
		name = $5; id = $7; sub(/;/, "", id)
		if (type == "styleable") next
		if (type == "id") { printf "\t<item type=\"id\" name=\"%s\"/>\n", name; real[type " " name] = name }
		if ((type " " name) in real) printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, real[type " " name], id
	}
	END { print "</resources>" }' src/main/java/com/ralravia/student/R.java > $out/res/values/public.xml

assets=
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S $out/res $assets \
	-I "$framework" -F target/resources.ap_ -J $out/gen --custom-package com.joooonho
