#!/bin/sh
# Links the app's resources with those of its AAR dependencies, writes R classes, and puts the AARs' classes on the class path.
set -e
T=target; S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  # Debian's aapt (v1) reads neither the <id> tag nor a format on a framework attribute: both are rewritten
  [ -d $d/res/values ] && sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' $d/res/values/*.xml
  [ -d $d/res ] && S="$S -S $d/res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p $T/generated-sources/r
R=com.garnorio.logic:com.lib.browser:com.garnorio.feature.feedback:com.garnorio.feature.turntable:com.garnorio.feature.update:com.free.vpn.library:app.base:me.jessyan.autosize
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets --extra-packages "$R$P" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
