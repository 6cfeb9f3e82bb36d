// Stand-in for the Changyan comment SDK: an in-memory comment service, one per application, answering on the main thread.
// attachUpload keeps the file's bytes and answers an http URL on 127.0.0.1, served by a small picture server
// (a daemon thread on a port it picks itself) that starts on the first upload.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CyanSdk {
	private static final Map<Context, CyanSdk> INSTANCES = new WeakHashMap<Context, CyanSdk>();
	// The picture server: upload n is served at /n/<file name>.
	private static final List<byte[]> UPLOADS = new ArrayList<byte[]>();
	private static ServerSocket pictures;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Long> topicIds = new HashMap<String, Long>();
	// Comments of each topic, newest first.
	private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
	private long nextTopicId = 1000;
	private long nextCommentId = 1;
	private AccountInfo account = new AccountInfo();

	/**
	 * This stub ignores all arguments and does nothing, while the real SDK registers the app with
	 * the comment service here.
	 */
	public static void register(Context ctx, String appId, String appKey, String redirectUrl, Config config)
			throws CyanException {
	}

	public static synchronized CyanSdk getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		CyanSdk sdk = INSTANCES.get(app);
		if (sdk == null) {
			sdk = new CyanSdk();
			INSTANCES.put(app, sdk);
		}
		return sdk;
	}

	public void setAccountInfo(AccountInfo info, final CallBack cb) {
		AccountInfo copy = new AccountInfo();
		copy.isv_refer_id = info.isv_refer_id;
		copy.nickname = info.nickname;
		copy.img_url = info.img_url;
		synchronized (this) {
			account = copy;
		}
		if (cb != null) {
			main.post(new Runnable() {
				public void run() {
					cb.success();
				}
			});
		}
	}

	/**
	 * Only topicSourceId and pageSize count in this stub, and no request is sent; the real SDK
	 * fetches the topic from the service and also applies the hot, order and reply arguments.
	 */
	public void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
			int pageSize, int hotSize, String orderBy, int subSize, int depth, CyanRequestListener<TopicLoadResp> l) {
		TopicLoadResp resp = new TopicLoadResp();
		synchronized (this) {
			Long id = topicIds.get(topicSourceId);
			if (id == null) {
				id = nextTopicId++;
				topicIds.put(topicSourceId, id);
				topics.put(id, new ArrayList<Comment>());
			}
			resp.topic_id = id;
			resp.comments = page(topics.get(id), pageSize, 1);
			resp.cmt_sum = topics.get(id).size();
		}
		succeed(l, resp);
	}

	public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, int subSize, int depth,
			CyanRequestListener<TopicCommentsResp> l) {
		TopicCommentsResp resp = new TopicCommentsResp();
		synchronized (this) {
			List<Comment> all = topics.get(topicId);
			if (all == null) {
				fail(l, "话题不存在: " + topicId);
				return;
			}
			resp.comments = page(all, pageSize, pageNo);
		}
		succeed(l, resp);
	}

	/**
	 * replyId, from, score and metadata are dropped in this stub, so a reply is stored as a plain
	 * top-level comment rather than linked to its parent as on the real service.
	 */
	public void submitComment(long topicId, String content, long replyId, String attachUrl, int from, float score,
			String metadata, CyanRequestListener<SubmitResp> l) throws CyanException {
		Comment c = new Comment();
		synchronized (this) {
			List<Comment> all = topics.get(topicId);
			if (all == null) {
				fail(l, "话题不存在: " + topicId);
				return;
			}
			c.comment_id = nextCommentId++;
			c.create_time = System.currentTimeMillis();
			c.content = content;
			c.passport = new Passport();
			c.passport.nickname = account.nickname;
			c.passport.isv_refer_id = account.isv_refer_id;
			c.passport.img_url = account.img_url == null ? "" : account.img_url;
			c.attachments = new ArrayList<Attachment>();
			if (attachUrl != null && attachUrl.length() > 0) {
				Attachment a = new Attachment();
				a.url = attachUrl;
				c.attachments.add(a);
			}
			all.add(0, c);
		}
		SubmitResp resp = new SubmitResp();
		resp.id = c.comment_id;
		succeed(l, resp);
	}

	/**
	 * This stub keeps the file in this process instead of uploading it, so the returned url works
	 * only while this JVM runs.
	 */
	public void attachUpload(File file, CyanRequestListener<AttachementResp> l) throws CyanException {
		if (file == null || !file.isFile()) {
			fail(l, "文件不存在: " + (file == null ? null : file.getPath()));
			return;
		}
		AttachementResp resp = new AttachementResp();
		try {
			resp.url = publish(Files.readAllBytes(file.toPath())) + URLEncoder.encode(file.getName(), "UTF-8");
		} catch (IOException e) {
			fail(l, "上传失败: " + e.getMessage());
			return;
		}
		succeed(l, resp);
	}

	// Keeps the bytes and returns the folder URL they are served under.
	private static synchronized String publish(byte[] bytes) throws IOException {
		if (pictures == null) {
			pictures = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread(new Runnable() {
				public void run() {
					servePictures();
				}
			}, "picture server");
			t.setDaemon(true);
			t.start();
		}
		UPLOADS.add(bytes);
		return "http://127.0.0.1:" + pictures.getLocalPort() + "/" + (UPLOADS.size() - 1) + "/";
	}

	// Answers each GET /n/... with upload n, or 404; one request a connection.
	private static void servePictures() {
		while (true) {
			try (Socket s = pictures.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				String[] path = String.valueOf(in.readLine()).split(" ")[1].split("/");
				for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
				}
				byte[] body = null;
				synchronized (CyanSdk.class) {
					int n = path.length > 1 && path[1].matches("\\d{1,9}") ? Integer.parseInt(path[1]) : -1;
					body = n >= 0 && n < UPLOADS.size() ? UPLOADS.get(n) : null;
				}
				OutputStream out = s.getOutputStream();
				String status = body == null ? "404 Not Found" : "200 OK";
				out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + (body == null ? 0 : body.length)
						+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				if (body != null) {
					out.write(body);
				}
				out.flush();
			} catch (Exception e) {
				// a broken request ends its connection only
			}
		}
	}

	// A copy of page pageNo (1-based) of the list.
	private static List<Comment> page(List<Comment> all, int pageSize, int pageNo) {
		int from = Math.max(pageNo - 1, 0) * Math.max(pageSize, 0);
		int to = Math.min(from + Math.max(pageSize, 0), all.size());
		return from >= to ? new ArrayList<Comment>() : new ArrayList<Comment>(all.subList(from, to));
	}

	private <T> void succeed(final CyanRequestListener<T> l, final T data) {
		if (l != null) {
			main.post(new Runnable() {
				public void run() {
					l.onRequestSucceeded(data);
				}
			});
		}
	}

	private void fail(final CyanRequestListener<?> l, final String msg) {
		if (l != null) {
			main.post(new Runnable() {
				public void run() {
					l.onRequestFailed(new CyanException(msg));
				}
			});
		}
	}
}
