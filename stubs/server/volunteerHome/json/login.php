<?php
// Stands in for the volunteer web server's login.php: multipart name, psd[, latitude, longitude] →
// "0" when they match a volunteer (the position is stored), else "1".
require_once __DIR__ . '/../../lib.php';
$all = volunteers();
$name = field('name');
if (!isset($all[$name]) || $all[$name]['psd'] !== field('psd')) { reply('1'); exit; }
take_position($all[$name]);
save('volunteers', $all);
reply('0');
