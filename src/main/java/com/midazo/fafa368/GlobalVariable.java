/*
 * Supplies the fixed values sent with requests, the site's public key, and the addresses of the
 * backend and the public-IP service. Every getter returns a field, or reads a system property on
 * each call. A test that sets backend.url or ipservice.url before an activity asks therefore
 * redirects the app without rebuilding it.
 */
package com.midazo.fafa368;

/** The site's id and public key for the login key, and the addresses the app talks to. */
public class GlobalVariable {
    private final String gweb_id = "1";
    private final String fromWhere = "android";
    /** Base64 X.509 form of the site's 2048-bit RSA public key. */
    private final String pubKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1BZPs4gOwU7cZIn325xFv7IqIZU8ihGZH16tu6ocNOHxTSlFISChuHUJsrDjbWtddg8sPAXvAUIVCEveeKbIZx2a0oW9YU9KPdAn/C5JYJ+62XxcABu91oQGhMK9ke5Of7GqM0lgoriZBaa3xes6tzwfkCA32aYumPOINr1wnQU74yvj36GIVr3+CTzipN1kq0E/+AXxWr7rqgbl6rLfUzPE9f8Umr5Sfvk74a1He5KQNE3MnjljEMkUGHaa/BbZE0NKaoG0/vvlRcpigUqIhSMxADs2i6pzKqRRGeN4ZEjjsjGVH4LYYM/WptuN11UBOmDjO6Vu9RDwd1Yedl3/SwIDAQAB";

    public String getGweb_id() {
        return gweb_id;
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public String getPubKey() {
        return pubKey;
    }

    /** The backend's address, ending in "/"; the system property backend.url points it elsewhere. */
    public String getBackend() {
        // The default applies only while the property is unset; a property set to an empty string
        // or without the trailing slash is returned unchanged.
        return System.getProperty("backend.url", "http://203.0.113.10/");
    }

    /** The public-IP service's address; the system property ipservice.url points it elsewhere. */
    public String getIpService() {
        return System.getProperty("ipservice.url", "https://api.ipify.org");
    }
}
