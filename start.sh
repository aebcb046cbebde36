#!/usr/bin/env bash
# Starts the app: ActividadPrincipal under Robolectric, and writes what it shows to the PNG file given
# (target/inicio.png by default).
set -euo pipefail
cd "$(dirname "$0")"
png=$(realpath -m "${1:-target/inicio.png}")
mvn -B -q test -Dtest=Inicio -Dsurefire.failIfNoSpecifiedTests=false -Dinicio.png="$png"
echo "screenshot: $png"
