/*
 * Describes one sound clip either as a local path flagged assertResource (one-argument
 * constructor) or as a remote URL plus a local path derived under SoundConfig.LOCAL_SOUND_PATH.
 */
package domain;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class SoundDomain {

    private String remoteUrl;

    private String localFilePath;

    private boolean assertResource;

    public SoundDomain(String localFilePath) {
        this.localFilePath = localFilePath;
        this.assertResource = true;
    }

    /**
     * The local name keeps the URL's text after its last dot: a URL ending in notify.wav with name
     * "notify" gives LOCAL_SOUND_PATH/notify.wav, and a URL with no dot leaves an empty extension,
     * so the path ends in "notify.".
     */
    public SoundDomain(String remoteUrl, String soundName) {
        String fileExtention = StringUtils.substringAfterLast(remoteUrl, ".");
        this.remoteUrl = remoteUrl;
        this.localFilePath = SoundConfig.LOCAL_SOUND_PATH + File.separator + soundName + "." + fileExtention;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalPath() {
        return localFilePath;
    }

    public boolean isAssertResource() {
        return assertResource;
    }

    public void setAssertResource(boolean assertResource) {
        this.assertResource = assertResource;
    }

}
