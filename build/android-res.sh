#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aars, puts their classes in
# $1/classes and makes R and the resource package with aapt from src/main/res and their res.
set -e
T="$1"; FRAMEWORK="$2"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=""; PKGS=""
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d" ] || unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${PKGS#:}"
