// The map page (src/main/assets/maps2/index.html) in jsdom, with a stand-in jsControl that records
// the page's calls and answers sendFacilityInfo as WebViewActivity does. Run: node --test src/test/js/map.test.js
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const { JSDOM } = require('jsdom');

const HTML = fs.readFileSync(path.join(__dirname, '../../main/assets/maps2/index.html'), 'utf8');
const FACILITIES = "[{'facilityId':'1','facilityName':'星河过山车','facilityType':'1','mapX':'220','mapY':'160'},"
	+ "{'facilityId':'4','facilityName':'星河美食广场','facilityType':'2','mapX':'430','mapY':'380'},"
	+ "{'facilityId':'5','facilityName':'乐园纪念品商店','facilityType':'3','mapX':'150','mapY':'420'},"
	+ "{'facilityId':'8','facilityName':'水上剧场','facilityType':'6','mapX':'640','mapY':'320'}]";

function open(coords) {
	const calls = [];
	const dom = new JSDOM(HTML, {
		runScripts: 'dangerously',
		beforeParse(window) {
			window.jsControl = new Proxy({}, {
				get: (target, name) => (...args) => {
					calls.push([name, ...args].join(' '));
					if (name === 'sendFacilityInfo') {
						window.$.gpsPoint.initFacility(FACILITIES);
					}
				}
			});
			Object.defineProperty(window.navigator, 'geolocation',
				{ value: { getCurrentPosition: (ok) => ok({ coords }) } });
		}
	});
	const doc = dom.window.document;
	doc.dispatchEvent(new dom.window.Event('deviceready'));
	return {
		gps: dom.window.$.gpsPoint, doc, calls,
		shown: () => [...doc.querySelectorAll('#points g')].map((g) => g.getAttribute('data-id')).join(),
		route: () => doc.getElementById('route').getAttribute('points')
	};
}

test('draws the facilities, filters them and draws a route', () => {
	const map = open();
	assert.deepStrictEqual(map.calls, ['guideMessage', 'sendFacilityInfo', 'reflishMap']);
	assert.strictEqual(map.shown(), '1,4,5,8');
	assert.strictEqual(map.doc.querySelector('#points g text').textContent, '星河过山车');
	map.gps.filterFacility(2);
	assert.strictEqual(map.shown(), '8');
	map.gps.filterFacility(3);
	assert.strictEqual(map.shown(), '4');
	map.gps.filterFacility(0);
	assert.strictEqual(map.shown(), '1,4,5,8');
	map.gps.findRouteLineLs('5,4,8');
	assert.strictEqual(map.route(), '400,480 150,420 430,380 640,320');
	assert.strictEqual(map.calls.at(-1), 'routeLine');
	map.gps.stopFindRouteLine();
	assert.strictEqual(map.route(), null);
});

test('a tapped facility is asked for and marked until cleared', () => {
	const map = open();
	map.doc.querySelector('#points g[data-id="4"]').dispatchEvent(new map.doc.defaultView.MouseEvent('click'));
	assert.strictEqual(map.calls.at(-1), 'getFacilityInfo 4');
	assert.strictEqual(map.doc.querySelector('.sel').getAttribute('data-id'), '4');
	map.gps.clearSelectPoint();
	assert.strictEqual(map.doc.querySelector('.sel'), null);
});

test('zoom stops at its limits and tells the app', () => {
	const map = open();
	map.gps.zoomMap(true);
	assert.strictEqual(map.doc.getElementById('map').getAttribute('width'), '1600');
	assert.strictEqual(map.calls.at(-1), 'displayZoonBtn false true');
	map.gps.zoomMap(false);
	map.gps.zoomMap(false);
	map.gps.zoomMap(false);
	assert.strictEqual(map.doc.getElementById('map').getAttribute('width'), '400');
	assert.strictEqual(map.calls.at(-1), 'displayZoonBtn true false');
});

test('a position in the park starts routes there; outside it the app offers the map app', () => {
	const inside = open({ longitude: 113.981, latitude: 22.5395 });
	inside.gps.displayNoInScenic();
	inside.gps.findRouteLine(1);
	assert.strictEqual(inside.route(), '400,250 220,160');
	assert.ok(inside.calls.includes('stopGps'));
	const outside = open({ longitude: 116.4, latitude: 39.9 });
	outside.gps.displayNoInScenic();
	assert.deepStrictEqual(outside.calls.slice(-2), ['stopGps', 'showBaiduMapDialog']);
});
