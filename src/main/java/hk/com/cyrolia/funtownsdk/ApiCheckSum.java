/*
 * Builds request checksums by joining a fixed prefix, the fields with no separators, and the MD5
 * of currentTimeStamp's decimal text. The whole string is then MD5-hashed to 32 hex characters.
 */
package hk.com.cyrolia.funtownsdk;

public class ApiCheckSum
{
	public static String getAPICheckSum(String ftName, String timestamp, String platformId, String gameId, String serverId, String ftCdVal, long currentTimeStamp)
	{
		String toChecksum = "mobileapi_param:"+ftName+timestamp+platformId+gameId+serverId+ftCdVal+ApiCrypt.getMD5(Long.toString(currentTimeStamp));
		return ApiCrypt.getMD5(toChecksum);
	}
	
	public static String getCSEnquiryCheckSum(String userID,String timestamp,String platformID,String gameID,long currentTimeStamp)
	{
		String toChecksum = "UserEnquiry:"+userID+timestamp+platformID+gameID+ApiCrypt.getMD5(Long.toString(currentTimeStamp));
		return ApiCrypt.getMD5(toChecksum);
	}
}
