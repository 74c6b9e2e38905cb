<?php
// Stands in for the volunteer web server's newsJson.php: POST sum → {"top":[top news],"list":[20 news from sum]}.
require_once __DIR__ . '/../../lib.php';
$news = news();
$top = seed('news')['top'];
out(['top' => array_slice($news, 0, $top), 'list' => page(array_slice($news, $top))]);
