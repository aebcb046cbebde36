#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric. Maven first fetches what the run needs; the tests then
# run offline in a network namespace of their own, as on the phone (telefono.sh).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -DskipTests
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2
exec unshare -n ./telefono.sh mvn -o -B test "$@"
