/*
 * Copies the numbers, vias, subject and body out of a ZXing SMSParsedResult when it is built. The
 * array getters return the stored array references, not copies, so a caller that writes into them
 * changes this result for every later reader.
 */
package com.mylhyl.zxing.scanner.result;

import com.google.zxing.client.result.SMSParsedResult;

/**
 * An SMS result.
 */
public class SmsResult extends ScanResult {

    private final String[] numbers;
    private final String[] vias;
    private final String subject;
    private final String body;

    public SmsResult(SMSParsedResult smsParsedResult) {
        numbers = smsParsedResult.getNumbers();
        vias = smsParsedResult.getVias();
        subject = smsParsedResult.getSubject();
        body = smsParsedResult.getBody();
    }

    public String[] getNumbers() {
        return numbers;
    }

    public String[] getVias() {
        return vias;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

}
