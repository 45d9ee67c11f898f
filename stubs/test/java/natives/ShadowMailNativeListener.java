/* Stand-in for the game's native side: a Robolectric shadow answering the natives of MailNativeListener. */
package natives;

import com.zensavio.gpublib.MailNativeListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MailNativeListener.class)
public class ShadowMailNativeListener {
    @Implementation
    protected void pressedCancel() {
        NativeSide.record("pressedCancel");
    }

    @Implementation
    protected void pressedSend(String message) {
        NativeSide.record("pressedSend", message);
    }
}
