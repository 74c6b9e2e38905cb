<?php
// Stands in for the volunteer web server's searchVolunteer.php: POST name, distance (metres), org,
// type, latitude, longitude → [{"distance","volunteer_latitude","volunteer_longitude",
// "volunteer_name","volunteer_thumbnail"}], nearest first: the other volunteers with a position
// within distance (haversine) whose org and type contain the given ones; [] when the position is
// not a number.
require_once __DIR__ . '/../../lib.php';
$lat = field('latitude');
$lng = field('longitude');
$found = [];
if (is_numeric($lat) && is_numeric($lng)) {
	foreach (volunteers() as $name => $v) {
		if ($name == field('name') || !isset($v['latitude'])) continue;
		if (strpos($v['org'], field('org')) === false || strpos($v['type'], field('type')) === false) continue;
		$a = sin(deg2rad($v['latitude'] - $lat) / 2) ** 2
			+ cos(deg2rad($lat)) * cos(deg2rad($v['latitude'])) * sin(deg2rad($v['longitude'] - $lng) / 2) ** 2;
		$d = 2 * 6371000 * asin(sqrt($a));
		if ($d <= (float) field('distance')) $found[] = [$d, [
			'distance' => round($d) . '米',
			'volunteer_latitude' => $v['latitude'],
			'volunteer_longitude' => $v['longitude'],
			'volunteer_name' => (string) $name,
			'volunteer_thumbnail' => $v['thumbnail'] !== '' ? $v['thumbnail'] : '/pic/volunteer_none.png',
		]];
	}
}
usort($found, function ($x, $y) { return $x[0] <=> $y[0]; });
out(array_column($found, 1));
