/*
 * Describes a picture chosen on the device: its original and thumbnail URIs, plus the upload URL
 * once known. Equality and hashing use only originalUri, so a set holds each source image once.
 */
package snk.ruogu.wenxue.data.model;

import android.support.annotation.NonNull;

public class LocalPicture {
    @NonNull
    public String originalUri;

    @NonNull
    public String thumbnailUri;

    public String uploadUrl;

    @Override
    public boolean equals(Object o) {
        if (o instanceof LocalPicture) {
            return this.originalUri.equals(((LocalPicture) o).originalUri);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return originalUri.hashCode();
    }

    @Override
    public String toString() {
        return String.format("uri: %s | thumb: %s | url: %s", originalUri, thumbnailUri, uploadUrl);
    }
}
