/* Stand-in for the Xiaomi game SDK: see HyDJ. A purchase of a product that is bought once. */
package com.xiaomi.hy.dj.purchase;

public class UnrepeatPurchase extends RepeatPurchase {
}
