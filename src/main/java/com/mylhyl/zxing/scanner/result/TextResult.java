/*
 * Keeps the text and language reported by a ZXing TextParsedResult in final fields set once at
 * construction, and exposes both through getters.
 */
package com.mylhyl.zxing.scanner.result;

import com.google.zxing.client.result.TextParsedResult;

/**
 * A text result.
 */
public class TextResult extends ScanResult {

    private final String text;
    private final String language;

    public TextResult(TextParsedResult textParsedResult) {
        text = textParsedResult.getText();
        language = textParsedResult.getLanguage();
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }

}
