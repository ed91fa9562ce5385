#!/usr/bin/env bash
# Compiles main (and with "test", the tests) into a build folder of its own: build/check.sh NAME [test]
# Prints the error count per source file; the whole log is /tmp/build-NAME.log.
cd "$(dirname "$0")/.."
name=${1:-check}
goal=${2:-compile}
[ "$goal" = test ] && goal=test-compile
mvn -q -B -o $goal -Dbuild.dir=/tmp/build-$name > /tmp/build-$name.log 2>&1
echo "exit $?"
grep -oE '^\[ERROR\] /[^ ]*\.java' /tmp/build-$name.log | sed -E 's#.*/work/main/##' | sort | uniq -c | sort -rn
