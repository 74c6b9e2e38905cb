<?php
// Stands in for the volunteer web server's joinIn.php: multipart name, psd, realName, certificate,
// cellphone, email, areaID[, latitude, longitude, cover] → "0": a new volunteer under review,
// with a chat account of the same name and password (prosodyctl with the config in
// $VOLUNTEER_CHAT_CFG, set by stubs/start); "1" when the name is taken.
require_once __DIR__ . '/../../lib.php';
$all = volunteers();
$name = field('name');
if (isset($all[$name])) { reply('1'); exit; }
$v = ['psd' => field('psd'), 'passMark' => '0', 'org' => '', 'type' => ''];
foreach (['realName', 'certificate', 'cellphone', 'email', 'areaID'] as $k) $v[$k] = field($k);
take_position($v);
$v['thumbnail'] = store_cover($name);
$all[$name] = $v;
save('volunteers', $all);
exec('prosodyctl --config ' . escapeshellarg(getenv('VOLUNTEER_CHAT_CFG')) . ' register '
	. escapeshellarg($name) . ' chat-server.example ' . escapeshellarg($v['psd']) . ' 2>&1', $log);
error_log("joinIn $name: chat account: " . implode(' ', $log));
reply('0');
