# Unpacks the AARs into target/classes; makes the R classes and the resource APK with aapt.
set -e
cd target
mkdir -p aar gen classes/com/android/tools
p=li.yapp.sdk; s=
for a in dependency/*.aar; do
  d=aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  p=$p:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ -d $d/res ] || continue
  find $d/res -name '*.xml' -exec sed -i -E '/lStar/d;s/<id name=/<item type="id" name=/' {} +
  s="$s -S $d/res"
done
m=$PWD/../src/main
aapt package -f -m -M $m/AndroidManifest.xml -S $m/res $s --auto-add-overlay -A $m/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages $p
javac -nowarn -d classes $(find gen -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=li.yapp.sdk\n' \
  $PWD/app.apk $m/AndroidManifest.xml > classes/com/android/tools/test_config.properties
