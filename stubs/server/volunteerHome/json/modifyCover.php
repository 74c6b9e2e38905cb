<?php
// Stands in for the volunteer web server's modifyCover.php: multipart name, cover → stores the
// picture as the volunteer's cover, "0"; "1" for an unknown name or no picture.
require_once __DIR__ . '/../../lib.php';
$all = volunteers();
$name = field('name');
if (!isset($all[$name]) || ($path = store_cover($name)) === '') { reply('1'); exit; }
$all[$name]['thumbnail'] = $path;
save('volunteers', $all);
reply('0');
