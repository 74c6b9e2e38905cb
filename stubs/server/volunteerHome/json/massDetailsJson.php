<?php
// Stands in for the volunteer web server's massDetailsJson.php: POST massID → {"list":[that group's services]}.
require_once __DIR__ . '/../../lib.php';
$services = services();
$list = [];
foreach (groups()[(int) field('massID') - 1]['services'] ?? [] as $id) $list[] = service_row($services[$id]);
out(['list' => $list]);
