// 代替 app 的后台服务器：内存中的数据，启动时从 seed.json 读入，接口调用时修改
package com.jalvirel.auto360.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 服务器的全部状态。seed.json 的内容原样保存在 seed 里（用户、城市、服务分组、横幅、版本、文件、天气），
 * 另有验证码和文件（图片等，按 GET 路径存放）。接口调用时由 StubServer 加锁，测试读取时也应在回调之后。
 */
public class Store {

	final JSONObject seed;
	final String appKey;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private int lastId = 2000;

	Store(JSONObject seed) {
		this.seed = seed;
		this.appKey = seed.getString("appKey");
		JSONObject texts = seed.getJSONObject("files");
		for (String path : texts.keySet()) {
			files.put(path, texts.getString(path).getBytes(StandardCharsets.UTF_8));
		}
		addImages(seed);
	}

	/**
	 * 读 seed.json：系统属性 auto360.seed 给的路径，classpath 上本包旁的 seed.json，
	 * 或从当前目录和类所在目录向上找 stubs/server/seed.json。
	 */
	static Store load() throws IOException {
		byte[] bytes = null;
		String path = System.getProperty("auto360.seed");
		if (path != null) {
			bytes = Files.readAllBytes(new File(path).toPath());
		}
		if (bytes == null) {
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in != null) {
				bytes = StubServer.readAll(in);
				in.close();
			}
		}
		if (bytes == null) {
			File found = find(new File("").getAbsoluteFile());
			if (found == null) {
				try {
					found = find(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
				} catch (Exception e) {
					found = null;
				}
			}
			if (found == null) {
				throw new IOException("seed.json not found (set -Dauto360.seed=path)");
			}
			bytes = Files.readAllBytes(found.toPath());
		}
		return new Store(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField));
	}

	private static File find(File dir) {
		for (File d = dir; d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/server/seed.json");
			if (f.isFile()) {
				return f;
			}
		}
		return null;
	}

	// ---- 用户和登录 ----

	public JSONArray users() {
		return seed.getJSONArray("users");
	}

	/** 该手机的用户，没有时为 null */
	public JSONObject user(String mobile) {
		for (int i = 0; i < users().size(); i++) {
			if (users().getJSONObject(i).getString("mobile").equals(mobile)) {
				return users().getJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (int i = 0; i < users().size(); i++) {
			if (token.equals(users().getJSONObject(i).getString("accessToken"))) {
				return users().getJSONObject(i);
			}
		}
		return null;
	}

	/** 该手机用户的车辆（没有该用户时为 null） */
	public JSONArray cars(String mobile) {
		JSONObject user = user(mobile);
		return user == null ? null : user.getJSONArray("cars");
	}

	/** 新的 6 位验证码，记为该手机最后一次的验证码 */
	String issueCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return code;
	}

	/** 最后一次发给该手机的验证码，用过或没发过时为 null */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	void useCode(String mobile) {
		codes.remove(mobile);
	}

	String newId() {
		return String.valueOf(++lastId);
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- 城市和配置 ----

	public JSONArray regions() {
		return seed.getJSONArray("regions");
	}

	public JSONObject region(String regionId) {
		for (int i = 0; i < regions().size(); i++) {
			if (regions().getJSONObject(i).getString("regionId").equals(regionId)) {
				return regions().getJSONObject(i);
			}
		}
		return null;
	}

	public JSONArray orderGroups() {
		return seed.getJSONArray("orderGroups");
	}

	// ---- 文件和图片 ----

	/** GET 路径上的文件，如 /images/banner/1.png、/upload/shouQuanShu.doc */
	public byte[] file(String path) {
		return files.get(path);
	}

	public void putFile(String path, byte[] bytes) {
		files.put(path, bytes);
	}

	/** 存一张图片（相对 IMAGEURL 的路径），同时存 _120x120 缩略图名的副本 */
	public void putImage(String path, byte[] bytes) {
		files.put("/images/" + path, bytes);
		if (path.length() > 4) {
			files.put("/images/" + path.substring(0, path.length() - 4) + "_120x120"
					+ path.substring(path.length() - 4), bytes);
		}
	}

	/** seed 里引用的每张相对路径图片都生成一张小的纯色 PNG */
	private void addImages(Object node) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			for (String key : o.keySet()) {
				Object v = o.get(key);
				if (v instanceof String && key.endsWith("Url") && ((String) v).matches("[^:]+\\.(png|jpg)")) {
					putImage((String) v, png((String) v));
				} else {
					addImages(v);
				}
			}
		} else if (node instanceof JSONArray) {
			for (Object v : (JSONArray) node) {
				addImages(v);
			}
		}
	}

	/** 8x8 的纯色 PNG，颜色由名字决定 */
	static byte[] png(String name) {
		try {
			int rgb = name.hashCode() & 0xffffff;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < 8; y++) {
				z.write(0);
				for (int x = 0; x < 8; x++) {
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(d, "IHDR", new byte[] { 0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0 });
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- 订单 ----

	public JSONArray orders() {
		return seed.getJSONArray("orders");
	}

	/** 该 id 的订单（含已删除的），没有时为 null */
	public JSONObject order(String id) {
		for (int i = 0; i < orders().size(); i++) {
			if (orders().getJSONObject(i).getString("id").equals(id)) {
				return orders().getJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject userById(String userId) {
		for (int i = 0; i < users().size(); i++) {
			if (users().getJSONObject(i).getString("userId").equals(userId)) {
				return users().getJSONObject(i);
			}
		}
		return null;
	}

	// ---- 工单 ----

	/** 提交的工单（URL4_1 至 URL4_7） */
	public JSONArray workOrders() {
		return seed.getJSONArray("workOrders");
	}

	// ---- 百宝箱和提问 ----

	/** 该 id 的百宝箱文章（含 useFul/unUseFul 票数），没有时为 null */
	public JSONObject treasure(String id) {
		JSONArray all = seed.getJSONArray("treasures");
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** 用户提的问题（URL6_11） */
	public JSONArray questions() {
		return seed.getJSONArray("questions");
	}
}
