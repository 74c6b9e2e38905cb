<?php
// Stands in for the volunteer web server's massJson.php: POST sum → {"list":[20 groups from sum]}.
require_once __DIR__ . '/../../lib.php';
out(['list' => array_map(function ($g) { unset($g['services']); return $g; }, page(groups()))]);
