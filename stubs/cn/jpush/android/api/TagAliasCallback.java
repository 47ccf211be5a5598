// Stand-in for the push client's TagAliasCallback: answers an alias or tag request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
