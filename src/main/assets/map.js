// Map page script shared by google/gmap.html, google/gmap_cn.html and baidu/baidu.html. No map
// service can be reached, so the page draws what the app hands it (vehicle markers coloured by state
// code with their names, the selected vehicle's text, track lines) on a plain canvas, in a linear
// projection fitted around those points. The app calls the functions below through javascript: URLs.
var vehicles = {};
var tracks = {};
var selected = null;
var loaded = false;
var canvas, ctx;
// state codes: 0 moving, 1 offline, 2 no GPS, 3 alarm, 9 parked ACC on, 10 parked ACC off; 5 and 6
// mark a track's start and end; other values (a device's own icon) take the last colour
var COLORS = {0: '#2e9d3a', 1: '#8a8a8a', 2: '#e59a1c', 3: '#d93025', 5: '#2e9d3a', 6: '#d93025', 9: '#2f6fd6', 10: '#1d3f80'};

function isLoadMapSuc() {
	return loaded;
}

function insertVehicle(id) {
	if (!vehicles[id]) {
		vehicles[id] = {name: id};
	}
}

function setVehiName(id, name) {
	if (vehicles[id]) {
		vehicles[id].name = name;
		draw();
	}
}

// a marker's colour comes from updateVehicle's image, so the icon and menu are not shown
function setVehiIcon(id, icon) {
}

function setVehiMenu(id, icon, menu, isParent) {
}

// dir is the heading in eighths (0 north, clockwise); popup the selected vehicle's text with
// </br> line breaks
function updateVehicle(id, lng, lat, dir, image, status, time, popup) {
	insertVehicle(id);
	var v = vehicles[id];
	v.lng = parseFloat(lng);
	v.lat = parseFloat(lat);
	v.dir = dir;
	v.image = image;
	v.popup = popup;
	draw();
}

function selectVehicleEx(id) {
	selected = id;
	draw();
}

function deleteVehicle(id) {
	delete vehicles[id];
	if (selected == id) {
		selected = null;
	}
	draw();
}

function trackInsertTrack(id) {
	tracks[id] = {points: [], shown: 0};
}

function trackPushPoint(id, lng, lat) {
	if (tracks[id]) {
		tracks[id].points.push([parseFloat(lng), parseFloat(lat)]);
	}
}

// shows the points pushed so far
function trackDrawPoint(id) {
	if (tracks[id]) {
		tracks[id].shown = tracks[id].points.length;
		draw();
	}
}

function trackDeleteTrack(id) {
	delete tracks[id];
	draw();
}

function draw() {
	if (!ctx) {
		return;
	}
	var ratio = window.devicePixelRatio || 1;
	var w = window.innerWidth, h = window.innerHeight;
	canvas.width = w * ratio;
	canvas.height = h * ratio;
	canvas.style.width = w + 'px';
	canvas.style.height = h + 'px';
	ctx.setTransform(ratio, 0, 0, ratio, 0, 0);
	ctx.fillStyle = '#eef1e8';
	ctx.fillRect(0, 0, w, h);

	// fit the projection around every vehicle and shown track point
	var pts = [], id, i, t;
	for (id in vehicles) {
		if (!isNaN(vehicles[id].lng)) {
			pts.push([vehicles[id].lng, vehicles[id].lat]);
		}
	}
	for (t in tracks) {
		pts = pts.concat(tracks[t].points.slice(0, tracks[t].shown));
	}
	var minX = 180, maxX = -180, minY = 90, maxY = -90;
	for (i = 0; i < pts.length; i++) {
		minX = Math.min(minX, pts[i][0]);
		maxX = Math.max(maxX, pts[i][0]);
		minY = Math.min(minY, pts[i][1]);
		maxY = Math.max(maxY, pts[i][1]);
	}
	if (!pts.length) {
		minX = maxX = minY = maxY = 0;
	}
	var cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
	var k = Math.cos(cy * Math.PI / 180);
	var scale = Math.min((w - 80) / Math.max((maxX - minX) * k, 0.004), (h - 140) / Math.max(maxY - minY, 0.004));
	function px(lng, lat) {
		return [w / 2 + (lng - cx) * k * scale, h / 2 + 20 - (lat - cy) * scale];
	}

	// tracks
	ctx.strokeStyle = '#3367d6';
	ctx.lineWidth = 4;
	ctx.lineJoin = 'round';
	for (t in tracks) {
		ctx.beginPath();
		for (i = 0; i < tracks[t].shown; i++) {
			var p = px(tracks[t].points[i][0], tracks[t].points[i][1]);
			if (i == 0) {
				ctx.moveTo(p[0], p[1]);
			} else {
				ctx.lineTo(p[0], p[1]);
			}
		}
		ctx.stroke();
	}

	// markers, the selected one last
	var ids = [];
	for (id in vehicles) {
		if (id != selected) {
			ids.push(id);
		}
	}
	if (vehicles[selected]) {
		ids.push(selected);
	}
	for (i = 0; i < ids.length; i++) {
		drawMarker(vehicles[ids[i]], ids[i] == selected, px);
	}
	if (vehicles[selected] && !isNaN(vehicles[selected].lng)) {
		drawInfo(vehicles[selected], w);
	}
}

function drawMarker(v, isSelected, px) {
	if (isNaN(v.lng)) {
		return;
	}
	var p = px(v.lng, v.lat);
	var color = COLORS[v.image] || '#6a4fb3';
	ctx.fillStyle = color;
	ctx.strokeStyle = '#fff';
	ctx.lineWidth = 2;
	if (isSelected) {
		ctx.beginPath();
		ctx.arc(p[0], p[1], 16, 0, Math.PI * 2);
		ctx.fillStyle = 'rgba(255, 215, 0, 0.5)';
		ctx.fill();
		ctx.fillStyle = color;
	}
	if (v.image != 5 && v.image != 6) {
		// heading arrow
		var a = (v.dir || 0) * Math.PI / 4;
		ctx.beginPath();
		ctx.moveTo(p[0] + Math.sin(a) * 17, p[1] - Math.cos(a) * 17);
		ctx.lineTo(p[0] + Math.sin(a + 2.4) * 9, p[1] - Math.cos(a + 2.4) * 9);
		ctx.lineTo(p[0] + Math.sin(a - 2.4) * 9, p[1] - Math.cos(a - 2.4) * 9);
		ctx.closePath();
		ctx.fill();
	}
	ctx.beginPath();
	ctx.arc(p[0], p[1], 9, 0, Math.PI * 2);
	ctx.fill();
	ctx.stroke();
	ctx.textAlign = 'center';
	if (v.image == 5 || v.image == 6) {
		ctx.fillStyle = '#fff';
		ctx.font = 'bold 11px sans-serif';
		ctx.fillText(v.image == 5 ? 'S' : 'E', p[0], p[1] + 4);
	}
	if (v.name && v.name.trim()) {
		ctx.font = 'bold 13px sans-serif';
		ctx.lineWidth = 3;
		ctx.strokeText(v.name, p[0], p[1] + 26);
		ctx.fillStyle = '#222';
		ctx.fillText(v.name, p[0], p[1] + 26);
	}
}

// the selected vehicle's name and text in a box at the top
function drawInfo(v, w) {
	var lines = [];
	if (v.name && v.name.trim()) {
		lines.push(v.name);
	}
	var parts = String(v.popup || '').split(/<\/?br\s*\/?>/i);
	for (var i = 0; i < parts.length; i++) {
		var text = parts[i].replace(/<[^>]*>/g, '').trim();
		if (text) {
			lines.push(text);
		}
	}
	if (!lines.length) {
		return;
	}
	ctx.font = '13px sans-serif';
	var width = 0;
	for (i = 0; i < lines.length; i++) {
		width = Math.max(width, ctx.measureText(lines[i]).width);
	}
	ctx.fillStyle = 'rgba(255, 255, 255, 0.92)';
	ctx.strokeStyle = '#999';
	ctx.lineWidth = 1;
	ctx.fillRect(8, 8, Math.min(width + 16, w - 16), lines.length * 18 + 10);
	ctx.strokeRect(8, 8, Math.min(width + 16, w - 16), lines.length * 18 + 10);
	ctx.textAlign = 'left';
	for (i = 0; i < lines.length; i++) {
		ctx.fillStyle = i == 0 ? '#000' : '#333';
		ctx.font = (i == 0 ? 'bold ' : '') + '13px sans-serif';
		ctx.fillText(lines[i], 16, 26 + i * 18);
	}
}

window.onload = function () {
	canvas = document.createElement('canvas');
	canvas.style.display = 'block';
	document.body.appendChild(canvas);
	ctx = canvas.getContext('2d');
	window.onresize = draw;
	loaded = true;
	draw();
	if (window.android) {
		android.setLoadMapSuc();
	}
};
