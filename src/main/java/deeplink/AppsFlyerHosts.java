/*
 * Shared constant array of host names plus one query fragment, af_deeplink=true.
 */
package deeplink;

public interface AppsFlyerHosts {
    String[] deeplinkHosts = {"af_deeplink=true", "onelink.me", "onelink.com", "appsflyer.com", "appsflyer.link"};
}
