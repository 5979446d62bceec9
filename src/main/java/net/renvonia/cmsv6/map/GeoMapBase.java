package net.renvonia.cmsv6.map;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A geocoding service with its keys. Each lookup takes the next valid key in turn; a key whose
 * request or answer fails is marked failed (GeoAk disables it after more than 3 failures that day).
 */
public abstract class GeoMapBase {
	private static final Logger logger = LoggerFactory.getLogger();

	private final List<GeoAk> mListAk = new ArrayList<GeoAk>();
	private int mAkIndex = 0;

	public abstract String getGeoUrl(double dJingdu, double dWeidu, GeoAk ak);

	public abstract String analyAddress(JSONObject jsonObject) throws JSONException;

	public synchronized void addGeoAk(String ak) {
		mListAk.add(new GeoAk(ak));
	}

	public synchronized void clearGeoAk() {
		mListAk.clear();
		mAkIndex = 0;
	}

	public synchronized boolean isAkValid() {
		for (GeoAk ak : mListAk) {
			if (ak.isValid())
				return true;
		}
		return false;
	}

	private synchronized GeoAk nextAk() {
		for (int i = 0; i < mListAk.size(); i++) {
			GeoAk ak = mListAk.get((mAkIndex + i) % mListAk.size());
			if (ak.isValid()) {
				mAkIndex = (mAkIndex + i + 1) % mListAk.size();
				return ak;
			}
		}
		return null;
	}

	// The address of a WGS-84 position, or "" when no key is valid or the lookup fails.
	public String getAddress(double dJingdu, double dWeidu) {
		GeoAk ak = nextAk();
		if (ak == null)
			return "";
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(getGeoUrl(dJingdu, dWeidu, ak)).openConnection();
			conn.setConnectTimeout(1000 * 10);
			conn.setReadTimeout(1000 * 10);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			conn.disconnect();
			return analyAddress(new JSONObject(out.toString("UTF-8")));
		} catch (Exception e) {
			logger.log(Level.INFO, "GeoMapBase getAddress failed " + e);
			ak.setFailed();
			return "";
		}
	}
}
