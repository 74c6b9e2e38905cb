<?php
// Stands in for the volunteer web server's servicesJson.php: GET → {"list":[all services]}.
require_once __DIR__ . '/../../lib.php';
out(['list' => array_values(array_map('service_row', services()))]);
