#!/bin/sh
# Builds the project and starts host.Example: sh run.sh <world folder>, command lines on standard input.
set -e
D=$(cd "$(dirname "$0")" && pwd)
mvn -q -B -f "$D/pom.xml" -DskipTests install </dev/null >&2
mvn -q -B -f "$D/mod/pom.xml" org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile="$D/mod/target/classpath.txt" </dev/null >&2
exec java -javaagent:"$D/stubs/target/stubs-1.3.0-agent.jar=jcraft_tscompat.mixins.json" -cp "$D/mod/target/classes:$(cat "$D/mod/target/classpath.txt")" host.Example "$@"
