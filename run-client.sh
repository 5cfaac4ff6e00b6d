#!/bin/bash
# Starts the client: builds the plug-in and collects the runtime bundles (Maven), writes config.ini, and launches the
# Eclipse workbench through the Equinox launcher. Uses $DISPLAY when set, otherwise a virtual X server (xvfb-run).
# Settings: EXAM_SERVER_HOST (default localhost), EXAM_SERVER_PORT (default 10990), EXAM_USER (default admin).
set -euo pipefail
cd "$(dirname "$0")"
TOP=$PWD
B=$TOP/plugin/target/bundles
RUN=${EXAM_RUN_DIR:-$TOP/run}
[ "${SKIP_BUILD:-}" = 1 ] || mvn -B -q package -DskipTests
mkdir -p "$RUN/configuration" "$RUN/ws"
rm -rf "$RUN/configuration/org.eclipse.osgi" "$RUN/configuration/org.eclipse.equinox.app"

FW=$(ls "$B"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls "$B"/org.eclipse.equinox.launcher-[0-9]*.jar)
entries=()
for j in "$B"/*.jar "$TOP"/plugin/target/de.vw.exam.client.administration.authorization-*.jar; do
  case "$(basename "$j")" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-[0-9]*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) sfx='@2:start' ;;
    org.eclipse.core.runtime-*) sfx='@start' ;;
    *) sfx='' ;;
  esac
  entries+=("reference:file:$j$sfx")
done
{
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework=file:$FW"
  echo "eclipse.application=de.vw.exam.client.administration.authorization.application"
  echo "eclipse.ignoreApp=false"
} > "$RUN/configuration/config.ini"

cmd=(java -Dexam.server.host="${EXAM_SERVER_HOST:-localhost}" -Dexam.server.port="${EXAM_SERVER_PORT:-10990}"
     -Dexam.user="${EXAM_USER:-admin}" -jar "$LAUNCHER" -configuration "$RUN/configuration" -data "$RUN/ws"
     -consoleLog -nosplash -clearPersistedState)
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
if [ -n "${DISPLAY:-}" ]; then exec "${cmd[@]}"; fi
exec xvfb-run -a -s "-screen 0 1280x800x24" "${cmd[@]}"
