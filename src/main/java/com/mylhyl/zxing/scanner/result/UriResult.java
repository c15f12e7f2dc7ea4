/*
 * Copies the URI and title from a ZXing URIParsedResult at construction into final fields, which
 * the two getters return as they are.
 */
package com.mylhyl.zxing.scanner.result;

import com.google.zxing.client.result.URIParsedResult;

/**
 * A URI result.
 */
public class UriResult extends ScanResult {

    private final String uri;
    private final String title;

    public UriResult(URIParsedResult uriParsedResult) {
        uri = uriParsedResult.getURI();
        title = uriParsedResult.getTitle();
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

}
