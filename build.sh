#!/usr/bin/env bash
set -eu
capacitor=node_modules/@capacitor/android/capacitor/src/main
mkdir -p target
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -cachepath target/classpath >/dev/null
classpath=src/test/resources:$(cat target/classpath)
resources= packages=
for aar in $(grep -o '[^:]*\.aar' target/classpath); do
    dir=target/$(basename $aar)
    mkdir -p $dir/res
    unzip -qo $aar -d $dir
    find $dir/res -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    resources+=" -S $dir/res"
    packages+=:$(grep -o 'package="[^"]*' $dir/AndroidManifest.xml | cut -c10-)
    classpath+=:$dir/classes.jar
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $capacitor/res $resources \
    -A src/main/assets -A $capacitor/assets -I $(grep -o '[^:]*android-all[^:]*' target/classpath) \
    -F target/app.apk -J target --custom-package com.getcapacitor.android --extra-packages ${packages#:}
javac -d target/classes -cp $classpath $(find src/*/java $capacitor/java target -name '*.java')
java -cp target/classes:$classpath org.junit.runner.JUnitCore com.valberia.app.MainActivityTest
