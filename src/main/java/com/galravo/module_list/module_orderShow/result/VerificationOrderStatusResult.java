/*
 * Result for order status verification that reads no fields of its own, so only the base class
 * parsing applies.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.result.BaseResult;

public class VerificationOrderStatusResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
