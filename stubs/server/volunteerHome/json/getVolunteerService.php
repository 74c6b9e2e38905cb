<?php
// Stands in for the volunteer web server's getVolunteerService.php: POST volunteerName, serviceId →
// "0" first application (stored in state/applications.json), "1" already applied, "2" unknown
// volunteer or service.
require_once __DIR__ . '/../../lib.php';
$name = field('volunteerName');
$id = field('serviceId');
$apps = state('applications', []);
if (!isset(volunteers()[$name]) || !isset(services()[$id])) {
	reply('2');
} elseif (in_array($id, $apps[$name] ?? [], true)) {
	reply('1');
} else {
	$apps[$name][] = $id;
	save('applications', $apps);
	reply('0');
}
