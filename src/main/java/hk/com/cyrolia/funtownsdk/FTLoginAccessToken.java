/*
 * Lazily created shared holder of login fields; currentAccessToken creates it on first call, and
 * the public constructor still allows other instances.
 */
package hk.com.cyrolia.funtownsdk;

class FTLoginAccessToken
{
	String email;
	String nickname;
	String password;
	String userID;
	
    private static FTLoginAccessToken _instance;

    public static FTLoginAccessToken currentAccessToken()
    {
        if(_instance == null)
        {
            _instance = new FTLoginAccessToken();
        }
        return _instance;
    }

    public FTLoginAccessToken()
    {
    	
    }
}
