#!/usr/bin/env bash
# Starts one game under Robolectric (the Android host here): build/start.sh sg|omni
# Then type the calls that the Unity game makes on its activity, one a line (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
case "${1:-}" in
  sg) main=runner.SgGame ;;
  omni) main=runner.OmniGame ;;
  *) echo "usage: build/start.sh sg|omni" >&2; exit 2 ;;
esac
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/runner.classpath -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.logging.enabled=false \
  -cp "target/test-classes:target/classes:$(cat target/runner.classpath)" org.junit.runner.JUnitCore "$main"
