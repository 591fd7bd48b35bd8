/*
 * Serializable type with no fields or methods.
 */
package com.galravo.module_createorder.contract.bean;

import java.io.Serializable;

public class ContractReviewBean implements Serializable {
}
