/*
 * Holds one WatchpointRequest and a WeakHashMap cache. Cache entries go away once their keys are
 * no longer referenced elsewhere. The static accessors give callers direct access to both.
 */
package unnamed;

import com.sun.jdi.request.WatchpointRequest;

import java.util.Map;
import java.util.WeakHashMap;

class WatchpointHolder {
    private WatchpointRequest request;
    private Map cache = new WeakHashMap();

    WatchpointHolder() {
    }

    static Map getCache(WatchpointHolder holder) {
        return holder.cache;
    }

    static WatchpointRequest getRequest(WatchpointHolder holder) {
        return holder.request;
    }

    /**
     * Returns the request it stores, so a caller can assign and use it in one expression.
     */
    static WatchpointRequest setRequest(WatchpointHolder holder, WatchpointRequest request) {
        holder.request = request;
        return request;
    }
}
