/*
 * Copies two identifiers from a ZXing ProductParsedResult at construction: the product ID as the
 * parser reports it, and its normalized form. Each one is returned unchanged by its own getter.
 */
package com.mylhyl.zxing.scanner.result;

import com.google.zxing.client.result.ProductParsedResult;

/**
 * Product result.
 */
public class ProductResult extends ScanResult {

    private final String productId;
    private final String normalizedProductId;

    public ProductResult(ProductParsedResult productParsedResult) {
        productId = productParsedResult.getProductID();
        normalizedProductId = productParsedResult.getNormalizedProductID();
    }

    public String getProductId() {
        return productId;
    }

    public String getNormalizedProductId() {
        return normalizedProductId;
    }

}
