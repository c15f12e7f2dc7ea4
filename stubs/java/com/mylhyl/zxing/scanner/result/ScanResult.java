// Stand-in for the mylhyl ZXingScanner library's result.ScanResult: the common base of the typed
// scan results in this package.
package com.mylhyl.zxing.scanner.result;

public abstract class ScanResult {
}
