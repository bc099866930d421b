/*
 * Per-call state passed to BlockCipher: direction, padding flag and 32 round-key slots.
 */
package com.ixvifen.eaccount.utils.crypto;

public class CipherContext
{
    // 0 表示解密，1 表示加密
    public int direction   = 1;

    public boolean usePadding = true;
    public long[] roundKeys = new long[32];
}
