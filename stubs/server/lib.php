<?php
// Shared helper of the stand-in for the volunteer web server: seed data (seed/*.json beside the
// pages), state (a folder outside the repo: $VOLUNTEER_STUBS_DIR/data, default
// /tmp/volunteer-stubs/data), form fields, JSON output and the generated lists.
// State: volunteers.json (all volunteers by name), applications.json (name => service ids),
// covers/NAME.jpg (uploaded covers, served as /covers/NAME.jpg), release.json (optional, update.php).

function state_dir() {
	$d = (getenv('VOLUNTEER_STUBS_DIR') ?: '/tmp/volunteer-stubs') . '/data';
	if (!is_dir("$d/covers")) mkdir("$d/covers", 0777, true);
	return $d;
}
function seed($n) { return json_decode(file_get_contents(__DIR__ . "/seed/$n.json"), true); }
function state($n, $default) {
	$f = state_dir() . "/$n.json";
	return is_file($f) ? json_decode(file_get_contents($f), true) : $default;
}
function save($n, $v) { file_put_contents(state_dir() . "/$n.json", json_encode($v, JSON_UNESCAPED_UNICODE | JSON_PRETTY_PRINT)); }
function field($k) { return (string) ($_POST[$k] ?? $_GET[$k] ?? ''); }
function out($v) {
	header('Content-Type: application/json; charset=utf-8');
	echo json_encode($v, JSON_UNESCAPED_UNICODE | JSON_UNESCAPED_SLASHES);
}
function reply($s) { header('Content-Type: text/plain; charset=utf-8'); echo $s; }
function page($list) { return array_slice($list, max(0, (int) field('sum')), 20); }
function volunteers() { return state('volunteers', seed('volunteers')['volunteers']); }

// Takes latitude/longitude from the form into the record when both are numbers.
function take_position(&$v) {
	if (is_numeric(field('latitude')) && is_numeric(field('longitude'))) {
		$v['latitude'] = field('latitude');
		$v['longitude'] = field('longitude');
	}
}

// Stores the multipart "cover" (a file part, or a plain part holding the bytes) as NAME's cover;
// returns its served path, or "" when there is no picture.
function store_cover($name) {
	$f = $_FILES['cover']['tmp_name'] ?? '';
	$data = is_uploaded_file($f) ? file_get_contents($f) : ($_POST['cover'] ?? '');
	if ($data === '') return '';
	$file = rawurlencode($name) . '.jpg';
	file_put_contents(state_dir() . "/covers/$file", $data);
	return "/covers/$file";
}

function services() {
	$list = [];
	foreach (seed('services')['services'] as $s) {
		$id = $s['service_id'];
		$s['service_coverImg'] = "/pic/service_$id.png";
		$s['service_coverThumbnail'] = "/pic/service_{$id}_s.png";
		$s['photo_count'] = (string) $s['photos'];
		$s['photo_list'] = [];
		for ($i = 1; $i <= $s['photos']; $i++)
			$s['photo_list'][] = ['photo_url' => "/pic/service_{$id}_photo_$i.png", 'photo_thumbnailUrl' => "/pic/service_{$id}_photo_{$i}_s.png"];
		unset($s['photos']);
		$list[$id] = $s;
	}
	return $list;
}
// The keys of a service in a list (servicesJson, massDetailsJson).
function service_row($s) {
	return array_intersect_key($s, array_flip(['service_id', 'service_name', 'service_host', 'service_belongs',
		'service_tel', 'service_coverImg', 'service_place', 'service_flag']));
}

function news() {
	$t = seed('news');
	$list = [];
	for ($i = 1; $i <= $t['count']; $i++) $list[] = [
		'news_id' => (string) $i,
		'news_title' => $t['titles'][$i % count($t['titles'])] . " $i",
		'news_subtitle' => $t['subtitles'][$i % count($t['subtitles'])],
		'news_source' => $t['sources'][$i % count($t['sources'])],
		'news_img' => "/pic/news_$i.png",
		'news_thumbnail' => "/pic/news_{$i}_s.png",
		'news_html' => "/news/$i.html",
		'news_datetime' => date('Y-m-d H:i', strtotime($t['date']) - $i * 5 * 3600),
	];
	return $list;
}

function groups() {
	$t = seed('groups');
	$list = [];
	for ($i = 1; $i <= $t['count']; $i++) {
		$name = $t['names'][$i % count($t['names'])] . "志愿服务队 $i";
		$list[] = [
			'mass_id' => (string) $i,
			'mass_name' => $name,
			'mass_contacts' => $t['contacts'][$i % count($t['contacts'])],
			'mass_tel' => sprintf('010-6%07d', 5200000 + $i * 37),
			'mass_image' => "/pic/mass_$i.png",
			'mass_thumbnail' => "/pic/mass_{$i}_s.png",
			'mass_info' => "{$name}成立于" . (2000 + $i % 13) . "年，常年开展志愿服务，欢迎加入。",
			'services' => $t['service_sets'][$i % count($t['service_sets'])],
		];
	}
	return $list;
}
