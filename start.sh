#!/usr/bin/env bash
# Builds the app and starts it in Robolectric against the local weather stand-in.
# Each argument is a tap: a visible text, a view's id name, or home for Up.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.soltavia.AppStart "$@"
