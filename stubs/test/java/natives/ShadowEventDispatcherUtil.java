/* Stand-in for the game's native side: a Robolectric shadow answering the natives of EventDispatcherUtil. */
package natives;

import com.zensavio.gpublib.EventDispatcherUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EventDispatcherUtil.class)
public class ShadowEventDispatcherUtil {
    @Implementation
    protected static void dispatchEvent(String event) {
        NativeSide.record("dispatchEvent", event);
    }
}
