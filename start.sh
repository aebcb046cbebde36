#!/usr/bin/env bash
# Starts the app as on the phone (telefono.sh): the SQL Server stand-in on 127.0.0.1:1433 with the schema and
# the test data, and beside it ActividadPrincipal under Robolectric, whose screen is written to the PNG file
# given (target/inicio.png by default).
set -euo pipefail
cd "$(dirname "$0")"
png=$(realpath -m "${1:-target/inicio.png}")
mvn -B -q test -DskipTests
mvn -B -q dependency:get -Dartifact=org.apache.maven.surefire:surefire-junit4:3.5.2
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec unshare -n ./telefono.sh bash -c '
    java -cp "target/classes:$(cat target/classpath.txt)" sqlserver.ServidorSqlServer \
        stubs/sqlserver/servidor.properties src/test/resources/db/datos.sql &
    mvn -o -B -q test -Dtest=Inicio -Dsurefire.failIfNoSpecifiedTests=false -Dinicio.png="$0"
    kill %1
    echo "screenshot: $0"' "$png"
