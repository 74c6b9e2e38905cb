<?php
// Stands in for the volunteer web server's serviceDetailsJson.php: POST serviceID → the service's
// detail object with photo_list; an unknown id gets a 404.
require_once __DIR__ . '/../../lib.php';
$s = services()[field('serviceID')] ?? null;
if (!$s) { http_response_code(404); exit; }
unset($s['service_flag'], $s['service_coverImg']);
out($s);
