<?php
// Stands in for the volunteer web server's returnPassmark.php: POST name → {"volunteer_thumbnail",
// "volunteer_passMark", "msg_content"} made from the volunteer's record; an unknown name gets a 404.
require_once __DIR__ . '/../../lib.php';
$name = field('name');
$v = volunteers()[$name] ?? null;
if (!$v) { http_response_code(404); exit; }
$who = $v['realName'] !== '' ? $v['realName'] : $name;
if ($v['passMark'] === '1') {
	$msg = "{$who}，您好！您的志愿者注册已通过审核，已报名志愿服务" . count(state('applications', [])[$name] ?? []) . "项。";
} else {
	$msg = "{$who}，您好！您的志愿者注册申请正在审核中，请耐心等待。";
}
out(['volunteer_thumbnail' => $v['thumbnail'], 'volunteer_passMark' => $v['passMark'], 'msg_content' => $msg]);
