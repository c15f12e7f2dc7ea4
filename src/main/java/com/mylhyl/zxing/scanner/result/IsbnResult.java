/*
 * Keeps the ISBN string taken from a ZXing ISBNParsedResult at construction and returns it through
 * a single getter.
 */
package com.mylhyl.zxing.scanner.result;

import com.google.zxing.client.result.ISBNParsedResult;

/**
 * ISBN book result.
 */
public class IsbnResult extends ScanResult {

    private final String isbn;

    public IsbnResult(ISBNParsedResult isbnParsedResult) {
        isbn = isbnParsedResult.getISBN();
    }

    public String getIsbn() {
        return isbn;
    }

}
