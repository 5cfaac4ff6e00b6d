#!/bin/bash
# Starts the server stand-in (stubs/) on this machine: an RMI registry on localhost:$EXAM_SERVER_PORT (default 10990).
# Builds it first when it is not built yet.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${EXAM_SERVER_PORT:-10990}
[ -d stubs/target/classes ] && [ -d plugin/target/classes ] || mvn -B -q package -DskipTests
exec java -Djava.rmi.server.hostname=localhost -Dexam.server.port="$PORT" \
  -cp stubs/target/classes:plugin/target/classes de.vw.exam.stub.ExamServerStub
