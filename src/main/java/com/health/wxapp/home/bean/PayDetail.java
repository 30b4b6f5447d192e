/*
 * An empty Serializable type declaring no fields or methods.
 */
package com.health.wxapp.home.bean;

import java.io.Serializable;

public class PayDetail implements Serializable {
}
