/*
 * An empty model type; its instances hold no data and add no behaviour.
 */
package com.calvovo.smarttool.model;

public class CreditCardBeanResult {
}
