<?php
// Stands in for the volunteer web server's update.php: GET → the newest release {"VersionCode",
// "VersionName","name","content","url"}, read from $VOLUNTEER_STUBS_DIR/data/release.json
// (default /tmp/volunteer-stubs/data/release.json; a test may write it) when present, else from
// seed/release.json.
require_once __DIR__ . '/../../lib.php';
$r = state('release', seed('release'));
unset($r['about']);
out($r);
