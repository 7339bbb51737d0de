// Stand-in for the JPush Android SDK's alias/tag callback (the push service can't be had here).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
