#!/bin/sh
# Compiles src/main/res, src/main/assets and the manifest into target/app.ap_, the apk that
# Robolectric loads, keeping the resource ids that R.java holds.
set -e
mkdir -p target/aapt
awk '/static final class/ { type = $5 } /static final int/ { sub(";", "", $7); print "com.valnonia.visualalarms:" type "/" $5 " = " $7 }' \
	src/main/java/com/valnonia/visualalarms/R.java > target/aapt/stable-ids.txt
rm -f target/aapt/res.zip
aapt2 compile --dir src/main/res -o target/aapt/res.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
	-A src/main/assets --stable-ids target/aapt/stable-ids.txt -o target/app.ap_ target/aapt/res.zip
