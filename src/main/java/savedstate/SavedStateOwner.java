/*
 * Type that exposes a SavedStateRegistry and also extends androidx.lifecycle l_2.
 */
package savedstate;

import androidx.lifecycle.l_2;

public interface SavedStateOwner extends l_2 {
    SavedStateRegistry getSavedStateRegistry();
}
