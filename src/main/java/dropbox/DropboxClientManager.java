package dropbox;

import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

/** The one Dropbox client of the signed-in user; null until a sign-in or a stored session links it. */
public final class DropboxClientManager {
    private static DbxClientV2 client;

    private DropboxClientManager() {}

    public static synchronized DbxClientV2 getClient(DbxCredential credential) {
        client = new DbxClientV2(DropboxRequestConfig.INSTANCE.defaultConfig(), credential);
        return client;
    }

    public static synchronized DbxClientV2 getClient() {
        return client;
    }

    public static synchronized void setAccessToken(String accessToken) {
        client = new DbxClientV2(DropboxRequestConfig.INSTANCE.defaultConfig(), accessToken);
    }

    public static synchronized void reset() {
        client = null;
    }
}
