#!/usr/bin/env bash
# The README's start command: builds, then runs the app under Robolectric (com.ralneria.by001.run.AppRun),
# reading the game script's calls from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/run-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/run-classpath.txt)" \
  org.junit.runner.JUnitCore com.ralneria.by001.run.AppRun
