// Stand-in for the JPush SDK's TagAliasCallback.
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名/标签的结果回调，在主线程调用；responseCode 0 为成功
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
