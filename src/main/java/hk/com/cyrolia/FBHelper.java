/*
 * Holds one FacebookLoginManager, created at class initialization and shared through a static
 * field.
 */
package hk.com.cyrolia;

import com.facebook.login.FacebookLoginManager;

public abstract class FBHelper
{
    public static final FacebookLoginManager instance = new FacebookLoginManager();
}
