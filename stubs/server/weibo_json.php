<?php
// Stands in for the volunteer web server's weibo_json.php: POST sum → a JSON array of 20 weibo
// entries from sum, generated from seed/weibo.json (picture urls absolute).
require_once __DIR__ . '/lib.php';
$t = seed('weibo');
$pic = 'http://volunteer.example:8001/pic/weibo_';
$pick = function ($k, $i) use ($t) { return $t[$k][$i % count($t[$k])]; };
$list = [];
for ($i = 1; $i <= $t['count']; $i++) {
	$retweet = $i % 3 == 0;
	$own = !$retweet && $i % 2 == 0;
	$rpic = $retweet && $i % 2 == 1;
	$list[] = [
		'created_at' => date('Y-m-d H:i', strtotime($t['date']) - $i * 3 * 3600),
		'text' => $pick('texts', $i) . " #$i",
		'source' => $pick('sources', $i),
		'mid' => (string) (3600000000 + $t['count'] - $i),
		'thumbnail_pic' => $own ? "{$pic}{$i}_t.png" : '',
		'bmiddle_pic' => $own ? "{$pic}{$i}_m.png" : '',
		'user_screen_name' => $pick('users', $i),
		'user_pfofile_image_url' => $pic . 'user_' . ($i % count($t['users'])) . '.png',
		'retweeted_status_text' => $retweet ? $pick('retweets', intdiv($i, 3)) : '',
		'retweeted_status_thumbnail_pic' => $rpic ? "{$pic}{$i}_rt.png" : '',
		'retweeted_status_bmiddle_pic' => $rpic ? "{$pic}{$i}_rm.png" : '',
		'retweeted_status_user_screen_name' => $retweet ? $pick('users', $i + 1) : '',
	];
}
out(page($list));
