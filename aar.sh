# Unpacks the AARs in target/dependency; aapt makes R and res.apk.
set -e
cd target
mkdir -p gen classes test-classes
for a in dependency/*/*.aar; do
  d=aar/$(basename $a)
  mkdir -p $d
  (cd $d && jar xf ../../$a)
  case $a in */test/*) c=test-classes ;; *) c=classes ;; esac
  [ ! -f $d/classes.jar ] || (cd $c && jar xf ../$d/classes.jar)
  [ ! -d $d/res ] || res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
