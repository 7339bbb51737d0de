// Part of the backend stand-in: the records it keeps in memory, seeded from seed.json.
package backend;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
	/** The seed file, read from the project's folder (the start and the tests run there). */
	static final String SEED = "stubs/server/backend/seed.json";

	public List<Merchant> merchants = new ArrayList<Merchant>();
	public String versionId;
	public String appUrl;

	transient Map<String, Merchant> sessions = new HashMap<String, Merchant>();

	static Store seeded() throws Exception {
		Reader in = new FileReader(new File(SEED));
		try {
			Store s = Backend.GSON.fromJson(in, Store.class);
			s.sessions = new HashMap<String, Merchant>();
			return s;
		} finally {
			in.close();
		}
	}

	public synchronized Merchant byLoginId(String loginId) {
		for (Merchant m : merchants) {
			if (m.loginId.equals(loginId)) {
				return m;
			}
		}
		return null;
	}

	public synchronized Merchant byMerId(String merId) {
		for (Merchant m : merchants) {
			if (m.merId.equals(merId)) {
				return m;
			}
		}
		return null;
	}

	public synchronized String openSession(Merchant m) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, m);
		return id;
	}

	/** The merchant of a live session, or null when the session id is unknown (expired). */
	public synchronized Merchant session(String sessionId) {
		return sessions.get(sessionId);
	}

	/** Orders created by createPay, oldest first (lock the store to use). */
	public List<Order> orders = new ArrayList<Order>();
}
