/* Stand-in for the game's native side: a Robolectric shadow answering the natives of AdIdUtil. */
package natives;

import com.zensavio.gpublib.AdIdUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdIdUtil.class)
public class ShadowAdIdUtil {
    @Implementation
    protected static void nativeNotifyAdIdUpdated() {
        NativeSide.record("nativeNotifyAdIdUpdated");
    }
}
