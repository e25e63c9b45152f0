/*
 * Exercises the framework layer under Robolectric: BaseDaoImpl on the real tables of ChatInfo and
 * VersionInfo, HttpClientHelper against the ParkServer from TestSupport, and ApplicationContext
 * closing open activities. Entities are built with the helpers below, written through the DAO, and
 * read back through ReflectUtils. Reading them that way means the checks don't depend on the
 * entities' getters. Each test builds its own context and DAO, and the DAO tests rely on their
 * tables starting empty.
 */
package com.torderex.mobile.happyvalley.yc.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.torderex.mobile.happyvalley.yc.TestSupport;
import com.torderex.mobile.happyvalley.yc.dao.ChatInfo;
import com.torderex.mobile.happyvalley.yc.dao.VersionInfo;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseEntity;
import com.torderex.mobile.happyvalley.yc.framework.reflect.ReflectUtils;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import parkserver.ParkServer;

/** The framework: the DAO on real tables, the server setting, closing every screen. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * JUnit makes a new instance per test, so each test gets these fields anew from that test's
	 * application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final BaseDao dao = new BaseDaoImpl(context);

	/**
	 * Content is derived from the id ("c1" for id "1"), so a load can be checked against the key
	 * it was saved under.
	 */
	private static ChatInfo chat(String id, String sender, String time) {
		ChatInfo c = new ChatInfo();
		c.setChatId(id);
		c.setSenderId(sender);
		c.setCreateTime(time);
		c.setContent("c" + id);
		return c;
	}

	private static VersionInfo version(String id, String interName, String interVersion) {
		VersionInfo v = new VersionInfo();
		v.setId(id);
		v.setInterName(interName);
		v.setInterVersion(interVersion);
		return v;
	}

	/**
	 * Reads a field's stored value by name from the map ReflectUtils builds for the entity, cast
	 * to String; every field read here holds a string.
	 */
	private static String v(Object entity, String column) {
		return (String) ReflectUtils.getFiledVO((BaseEntity) entity).getValues().get(column);
	}

	/**
	 * Concatenates each row's chatId in list order, so "43" means row 4 came before row 3.
	 */
	private String ids(List<?> rows) {
		StringBuilder out = new StringBuilder();
		for (Object row : rows) {
			out.append(v(row, "chatId"));
		}
		return out.toString();
	}

	@Test
	public void daoOnRealTables() {
		// An empty table yields null rather than an empty list, as the later null checks also rely
		// on.
		assertNull(dao.queryEntityLs(ChatInfo.class));
		dao.save(chat("1", "2", "100"));
		dao.save(chat("2", "2", "300"));
		dao.save(chat("3", "3", "200"));
		assertEquals("c1", v(dao.load(ChatInfo.class, "1"), "content"));
		assertNull(dao.load(ChatInfo.class, "9"));

		ChatInfo edit = new ChatInfo();
		edit.setChatId("1");
		edit.setContent("改");
		// The update carries only chatId and content; the next assertion shows senderId "2" kept,
		// so unset fields don't overwrite stored ones.
		dao.update(edit);
		BaseEntity one = dao.load(ChatInfo.class, "1");
		assertEquals("改|2", v(one, "content") + "|" + v(one, "senderId"));
		// saveOrUpdate replaces row 3 (time 200 becomes 400) and inserts row 4, giving four rows
		// in all.
		dao.saveOrUpdate(chat("3", "3", "400"));
		dao.saveOrUpdate(chat("4", "3", "500"));
		assertEquals(4, dao.queryEntityLs(ChatInfo.class).size());

		// Sender 3 now has rows 3 (400) and 4 (500); descending time puts 4 first, hence "43".
		assertEquals("43", ids(dao.queryEnittyByWhere(ChatInfo.class, "senderId=?", new String[] { "3" }, "createTime DESC")));
		Cursor rows = dao.queryCursorEnittyByWhere(ChatInfo.class, "senderId=?", new String[] { "3" }, "createTime DESC");
		assertTrue(rows.moveToLast());
		assertEquals("3|2", rows.getString(rows.getColumnIndex("chatId")) + "|" + rows.getCount());
		rows.close();
		// The trailing "1" limits the result to one row; the times are stored as strings, and
		// "100" is the lowest, so chat 1 comes first.
		assertEquals("1", ids(dao.queryEnittyByWhere(ChatInfo.class, null, null, "createTime", "1")));
		// Grouping by senderId leaves one row each for senders 2 and 3.
		assertEquals(2, dao.queryEntityByWhereGroupBy(ChatInfo.class, null, null, "senderId").size());
		assertEquals(2, dao.countEntityByWhere(ChatInfo.class, "senderId=?", new String[] { "2" }));
		assertNull(dao.queryEnittyByWhere(ChatInfo.class, "senderId=?", new String[] { "9" }));

		dao.delete(ChatInfo.class, "1");
		// Removes rows 3 and 4, so only chat 2 is left after deleting chat 1.
		dao.deleteWhere(ChatInfo.class, "senderId=?", new String[] { "3" });
		assertEquals("2", ids(dao.queryEnittyByWhere(ChatInfo.class, null, null)));
		dao.deleteAll(ChatInfo.class);
		assertNull(dao.queryEntityLs(ChatInfo.class));
	}

	@Test
	public void daoKeys() {
		dao.saveOrUpdate(version("1", "GetScenicList", "1"));
		// Same id and interName as the line before, so it updates that row's version to "2"
		// instead of adding a row.
		dao.saveOrUpdate(version("1", "GetScenicList", "2"));
		dao.saveOrUpdate(version("1", "GetAdvertisement", "1"));
		List<?> versions = dao.queryEnittyByWhere(VersionInfo.class, null, null, "interName");
		// Two rows share id "1" but differ in interName; ordering by name puts GetAdvertisement
		// (1) before GetScenicList (2).
		assertEquals("1,2", v(versions.get(0), "interVersion") + "," + v(versions.get(1), "interVersion"));
		// Deleting by id "1" removes both rows, as the null check after it shows.
		dao.delete(VersionInfo.class, "1");
		assertNull(dao.queryEntityLs(VersionInfo.class));

		dao.saveOrUpdate(chat(null, "2", "1"));
		dao.saveOrUpdate(chat("", "2", "1"));
		dao.saveOrUpdate(version(null, "GetScenicList", "1"));
		// A null id and an empty id each produce their own chat row, so the count is 2.
		assertEquals(2, dao.countEntityByWhere(ChatInfo.class, null, null));
		assertEquals(1, dao.countEntityByWhere(VersionInfo.class, null, null));
	}

	@Test
	public void requestsGoToTheServerSetting() throws Exception {
		ParkServer server = TestSupport.startServer();
		try {
			// The two URLs name different hosts, yet both are answered by the server started
			// above.
			String weather = HttpClientHelper.getResponse("http://203.0.113.10/OctWisdom/api/apiService.action?method=GetWeather&params=1");
			assertEquals("示例市", new JSONObject(weather).getJSONObject("result").getString("citynm"));
			String taken = HttpClientHelper.postResponse("http://203.0.113.1/OctWisdom/api/user/checkUserInfoNameAction.action",
					Map.of("params", "13800138000"));
			assertEquals("1", new JSONObject(taken).getString("result"));

			File file = File.createTempFile("upload", ".png");
			Files.write(file.toPath(), new byte[] { 4, 5, 6 });
			String path = new JSONObject(HttpClientHelper.uploadFile(file, "http://203.0.113.10/service/api/ApiUploadFileAction.action"))
					.getString("result");
			// Downloads the path that the upload returned; the byte check proves the file survived
			// the round trip.
			String local = HttpClientHelper.downloadFile(context, context.getCacheDir().getPath(), "http://203.0.113.1/OctWisdom/fileattach/" + path);
			assertArrayEquals(new byte[] { 4, 5, 6 }, Files.readAllBytes(Path.of(local)));
		} finally {
			server.stop();
		}
	}

	@Test
	public void exitApplicationFinishesEveryOpenScreen() {
		Activity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Activity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Both activities were built just before this call, and one call finishes each of them.
		ApplicationContext.getInstance().exitApplication();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
	}
}
