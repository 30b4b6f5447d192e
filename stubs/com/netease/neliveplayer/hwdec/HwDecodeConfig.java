/*
 * Stand-in for the NetEase player SDK's hardware-decode configuration type
 * (com.netease.neliveplayer, not served). DecodeSupportManager only declares a field of it.
 */
package com.netease.neliveplayer.hwdec;

public class HwDecodeConfig {
}
