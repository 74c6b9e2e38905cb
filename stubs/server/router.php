<?php
// Router of `php -S` for the stand-in for the volunteer web server: serves the pictures the data
// names (/pic/ANY.png: a solid-colour placeholder from palette/, picked by the path), the news
// pages (/news/ID.html, made from the news data), the uploaded covers (/covers/NAME.jpg from
// the state folder) and the news videos (/video/NAME.mp4 from video/); anything else (the .php
// pages) goes on to the built-in server.
require_once __DIR__ . '/lib.php';
$path = parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH);
if (preg_match('#^/pic/.+\.png$#', $path)) {
	$colours = glob(__DIR__ . '/palette/*.png');
	header('Content-Type: image/png');
	readfile($colours[crc32($path) % count($colours)]);
} elseif (preg_match('#^/covers/([^/]+\.jpg)$#', $path, $m) && is_file($f = state_dir() . '/covers/' . $m[1])) {
	header('Content-Type: image/jpeg');
	readfile($f);
} elseif (preg_match('#^/news/(\d+)\.html$#', $path, $m) && ($n = news()[$m[1] - 1] ?? null)) {
	$video = seed('news')['video'];
	$script = $video['news'] == $n['news_id'] ? "<script>alert('{$video['url']}')</script>" : '';
	header('Content-Type: text/html; charset=utf-8');
	echo "<html><head><meta charset=\"utf-8\"><title>{$n['news_title']}</title></head><body>",
		"<h2>{$n['news_title']}</h2><p>{$n['news_source']} {$n['news_datetime']}</p>",
		"<img src=\"{$n['news_img']}\"><p>{$n['news_subtitle']}。</p>$script</body></html>";
} elseif (preg_match('#^/video/([^/]+\.mp4)$#', $path, $m) && is_file($f = __DIR__ . '/video/' . $m[1])) {
	// Stands in for the media server media.example: video/ holds a placeholder clip (demo.mp4, one
	// second of one colour, made once with ffmpeg) for the video address a news page raises.
	header('Content-Type: video/mp4');
	readfile($f);
} elseif (preg_match('#^/(pic|covers|news|video)/#', $path)) {
	http_response_code(404);
} else {
	return false;
}
