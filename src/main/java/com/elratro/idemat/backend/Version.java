/*
 * Describes one downloadable data version: its number plus a JSON URL and a ZIP URL, whose getters
 * rewrite a leading http scheme to https.
 */
package com.elratro.idemat.backend;

public class Version {
    public int version;
    public String url_json;
    public String url_zip;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl_json() {
        // Always request over https
        return url_json.replaceFirst("(?i)^http://", "https://");
    }

    public void setUrl_json(String url_json) {
        this.url_json = url_json;
    }

    public String getUrl_zip() {
        // Always request over https
        return url_zip.replaceFirst("(?i)^http://", "https://");
    }

    public void setUrl_zip(String url_zip) {
        this.url_zip = url_zip;
    }

    @Override
    public String toString() {
        return "Version{" +
                "version=" + version +
                ", url_json='" + url_json + '\'' +
                ", url_zip='" + url_zip + '\'' +
                '}';
    }
}
