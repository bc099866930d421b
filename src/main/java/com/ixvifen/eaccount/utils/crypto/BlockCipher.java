/*
 * Encrypts and decrypts byte arrays block by block with a 32-round cipher on 16-byte blocks,
 * keeping its round keys in a caller-supplied CipherContext. A caller first fills the context with
 * generateEncryptKeys or generateDecryptKeys, which both run expandKey and set the direction flag,
 * then passes the context to process. process pads before encrypting and unpads after decrypting,
 * but only when the context's usePadding is set. It feeds each 16-byte block to cryptBlock, which
 * runs the rounds with tau, the two linear transforms and rotl on 32-bit words held in longs.
 */
package com.ixvifen.eaccount.utils.crypto;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * SM4 block cipher (GB/T 32907): 128-bit key, 128-bit blocks, 32 rounds, used in ECB mode with
 * PKCS#7 padding when the context asks for padding.
 */
public class BlockCipher {

    /**
     * Substitution table of 256 entries indexed by an unsigned byte; tau looks up each of a word's
     * four bytes here.
     */
    private static final byte[] SBOX = {
            (byte) 0xd6, (byte) 0x90, (byte) 0xe9, (byte) 0xfe, (byte) 0xcc, (byte) 0xe1, (byte) 0x3d, (byte) 0xb7, (byte) 0x16, (byte) 0xb6, (byte) 0x14, (byte) 0xc2, (byte) 0x28, (byte) 0xfb, (byte) 0x2c, (byte) 0x05,
            (byte) 0x2b, (byte) 0x67, (byte) 0x9a, (byte) 0x76, (byte) 0x2a, (byte) 0xbe, (byte) 0x04, (byte) 0xc3, (byte) 0xaa, (byte) 0x44, (byte) 0x13, (byte) 0x26, (byte) 0x49, (byte) 0x86, (byte) 0x06, (byte) 0x99,
            (byte) 0x9c, (byte) 0x42, (byte) 0x50, (byte) 0xf4, (byte) 0x91, (byte) 0xef, (byte) 0x98, (byte) 0x7a, (byte) 0x33, (byte) 0x54, (byte) 0x0b, (byte) 0x43, (byte) 0xed, (byte) 0xcf, (byte) 0xac, (byte) 0x62,
            (byte) 0xe4, (byte) 0xb3, (byte) 0x1c, (byte) 0xa9, (byte) 0xc9, (byte) 0x08, (byte) 0xe8, (byte) 0x95, (byte) 0x80, (byte) 0xdf, (byte) 0x94, (byte) 0xfa, (byte) 0x75, (byte) 0x8f, (byte) 0x3f, (byte) 0xa6,
            (byte) 0x47, (byte) 0x07, (byte) 0xa7, (byte) 0xfc, (byte) 0xf3, (byte) 0x73, (byte) 0x17, (byte) 0xba, (byte) 0x83, (byte) 0x59, (byte) 0x3c, (byte) 0x19, (byte) 0xe6, (byte) 0x85, (byte) 0x4f, (byte) 0xa8,
            (byte) 0x68, (byte) 0x6b, (byte) 0x81, (byte) 0xb2, (byte) 0x71, (byte) 0x64, (byte) 0xda, (byte) 0x8b, (byte) 0xf8, (byte) 0xeb, (byte) 0x0f, (byte) 0x4b, (byte) 0x70, (byte) 0x56, (byte) 0x9d, (byte) 0x35,
            (byte) 0x1e, (byte) 0x24, (byte) 0x0e, (byte) 0x5e, (byte) 0x63, (byte) 0x58, (byte) 0xd1, (byte) 0xa2, (byte) 0x25, (byte) 0x22, (byte) 0x7c, (byte) 0x3b, (byte) 0x01, (byte) 0x21, (byte) 0x78, (byte) 0x87,
            (byte) 0xd4, (byte) 0x00, (byte) 0x46, (byte) 0x57, (byte) 0x9f, (byte) 0xd3, (byte) 0x27, (byte) 0x52, (byte) 0x4c, (byte) 0x36, (byte) 0x02, (byte) 0xe7, (byte) 0xa0, (byte) 0xc4, (byte) 0xc8, (byte) 0x9e,
            (byte) 0xea, (byte) 0xbf, (byte) 0x8a, (byte) 0xd2, (byte) 0x40, (byte) 0xc7, (byte) 0x38, (byte) 0xb5, (byte) 0xa3, (byte) 0xf7, (byte) 0xf2, (byte) 0xce, (byte) 0xf9, (byte) 0x61, (byte) 0x15, (byte) 0xa1,
            (byte) 0xe0, (byte) 0xae, (byte) 0x5d, (byte) 0xa4, (byte) 0x9b, (byte) 0x34, (byte) 0x1a, (byte) 0x55, (byte) 0xad, (byte) 0x93, (byte) 0x32, (byte) 0x30, (byte) 0xf5, (byte) 0x8c, (byte) 0xb1, (byte) 0xe3,
            (byte) 0x1d, (byte) 0xf6, (byte) 0xe2, (byte) 0x2e, (byte) 0x82, (byte) 0x66, (byte) 0xca, (byte) 0x60, (byte) 0xc0, (byte) 0x29, (byte) 0x23, (byte) 0xab, (byte) 0x0d, (byte) 0x53, (byte) 0x4e, (byte) 0x6f,
            (byte) 0xd5, (byte) 0xdb, (byte) 0x37, (byte) 0x45, (byte) 0xde, (byte) 0xfd, (byte) 0x8e, (byte) 0x2f, (byte) 0x03, (byte) 0xff, (byte) 0x6a, (byte) 0x72, (byte) 0x6d, (byte) 0x6c, (byte) 0x5b, (byte) 0x51,
            (byte) 0x8d, (byte) 0x1b, (byte) 0xaf, (byte) 0x92, (byte) 0xbb, (byte) 0xdd, (byte) 0xbc, (byte) 0x7f, (byte) 0x11, (byte) 0xd9, (byte) 0x5c, (byte) 0x41, (byte) 0x1f, (byte) 0x10, (byte) 0x5a, (byte) 0xd8,
            (byte) 0x0a, (byte) 0xc1, (byte) 0x31, (byte) 0x88, (byte) 0xa5, (byte) 0xcd, (byte) 0x7b, (byte) 0xbd, (byte) 0x2d, (byte) 0x74, (byte) 0xd0, (byte) 0x12, (byte) 0xb8, (byte) 0xe5, (byte) 0xb4, (byte) 0xb0,
            (byte) 0x89, (byte) 0x69, (byte) 0x97, (byte) 0x4a, (byte) 0x0c, (byte) 0x96, (byte) 0x77, (byte) 0x7e, (byte) 0x65, (byte) 0xb9, (byte) 0xf1, (byte) 0x09, (byte) 0xc5, (byte) 0x6e, (byte) 0xc6, (byte) 0x84,
            (byte) 0x18, (byte) 0xf0, (byte) 0x7d, (byte) 0xec, (byte) 0x3a, (byte) 0xdc, (byte) 0x4d, (byte) 0x20, (byte) 0x79, (byte) 0xee, (byte) 0x5f, (byte) 0x3e, (byte) 0xd7, (byte) 0xcb, (byte) 0x39, (byte) 0x48
    };

    /**
     * Four constants XORed into the four key words at the start of expandKey.
     */
    private static final long[] FK = {0xa3b1bac6L, 0x56aa3350L, 0x677d9197L, 0xb27022dcL};

    /**
     * Per-round constants for expandKey, filled once by the static block below. CK[0] is
     * 0x00070e15 (bytes 0, 7, 14, 21) and CK[1] is 0x1c232a31 (28, 35, 42, 49).
     */
    private static final long[] CK = new long[32];

    static {
        // CK[i] byte j is (4i + j) * 7 mod 256.
        for (int i = 0; i < 32; i++) {
            long ck = 0;
            for (int j = 0; j < 4; j++) {
                // The & 0xff wraps the product into one byte: for i = 31 and j = 3 the product is
                // 127 * 7 = 889, which keeps 121 (0x79).
                ck = (ck << 8) | (((4 * i + j) * 7) & 0xff);
            }
            CK[i] = ck;
        }
    }

    /**
     * Sets direction 1, which process reads as encryption, and fills ctx.roundKeys with 32
     * expanded keys; the array must already hold at least 32 entries.
     */
    public void generateEncryptKeys(CipherContext ctx, byte[] key) {
        ctx.direction = 1;
        expandKey(ctx.roundKeys, key);
    }

    /**
     * Decryption runs the same rounds with the round keys in reverse order.
     */
    public void generateDecryptKeys(CipherContext ctx, byte[] key) {
        ctx.direction = 0;
        expandKey(ctx.roundKeys, key);
        // Swapping 16 pairs reverses all 32 keys: slot 0 trades with 31, and slot 15 with 16.
        for (int i = 0; i < 16; i++) {
            long t = ctx.roundKeys[i];
            ctx.roundKeys[i] = ctx.roundKeys[31 - i];
            ctx.roundKeys[31 - i] = t;
        }
    }

    /**
     * ECB over the whole input. With padding on, encryption adds PKCS#7 padding and decryption
     * checks and strips it.
     */
    public byte[] process(CipherContext ctx, byte[] input) {
        byte[] data = input;
        // Padding is added only when encrypting, so with usePadding off the caller must pass a
        // whole number of blocks or the check below throws.
        if (ctx.usePadding && ctx.direction == 1) {
            data = pad(input);
        }
        // Padded data always passes. Unpadded input, and any decryption input, of 20 bytes for
        // example is rejected here.
        if (data.length % 16 != 0) {
            throw new IllegalArgumentException("input length is not a multiple of 16");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        // One scratch block is reused: cryptBlock reads it into words and returns a fresh array,
        // so overwriting the block on the next pass does not touch earlier output.
        byte[] block = new byte[16];
        for (int off = 0; off < data.length; off += 16) {
            System.arraycopy(data, off, block, 0, 16);
            out.write(cryptBlock(ctx.roundKeys, block), 0, 16);
        }
        byte[] result = out.toByteArray();
        // Padding is stripped only after every block is decrypted, because only the last plaintext
        // block carries it.
        if (ctx.usePadding && ctx.direction == 0) {
            result = unpad(result);
        }
        return result;
    }

    /**
     * Builds the 32 round keys from the 16-byte key as a chain of 36 words. The first four words
     * are the key words XOR FK, and each next word feeds the three before it and CK[i] through
     * keyTransform, then XORs in the word four places back.
     */
    private static void expandKey(long[] rk, byte[] key) {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("SM4 key must be 16 bytes");
        }
        long[] k = new long[36];
        for (int i = 0; i < 4; i++) {
            k[i] = getInt(key, i * 4) ^ FK[i];
        }
        for (int i = 0; i < 32; i++) {
            // Round key i is word i + 4, so rk[0] comes from k[0..3] and rk[31] is k[35].
            k[i + 4] = k[i] ^ keyTransform(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ CK[i]);
            rk[i] = k[i + 4];
        }
    }

    /**
     * Runs 32 rounds over the block's four big-endian words with the same recurrence as expandKey,
     * but with roundTransform and rk. Decryption inverts encryption only because its rk order is
     * reversed.
     */
    private static byte[] cryptBlock(long[] rk, byte[] in) {
        long[] x = new long[36];
        for (int i = 0; i < 4; i++) {
            x[i] = getInt(in, i * 4);
        }
        for (int i = 0; i < 32; i++) {
            x[i + 4] = x[i] ^ roundTransform(x[i + 1] ^ x[i + 2] ^ x[i + 3] ^ rk[i]);
        }
        byte[] out = new byte[16];
        // The last four words are written in reverse order, x[35] first; this final reversal is
        // part of the transform that decryption undoes.
        putInt(out, 0, x[35]);
        putInt(out, 4, x[34]);
        putInt(out, 8, x[33]);
        putInt(out, 12, x[32]);
        return out;
    }

    /**
     * Substitutes each byte of the low 32 bits through SBOX and leaves every byte in its position.
     */
    private static long tau(long a) {
        return ((long) (SBOX[(int) ((a >>> 24) & 0xff)] & 0xff) << 24)
                | ((long) (SBOX[(int) ((a >>> 16) & 0xff)] & 0xff) << 16)
                | ((long) (SBOX[(int) ((a >>> 8) & 0xff)] & 0xff) << 8)
                | (long) (SBOX[(int) (a & 0xff)] & 0xff);
    }

    private static long roundTransform(long a) {
        long b = tau(a);
        // Rotations by 2, 10, 18 and 24 spread each substituted byte across the word in the data
        // rounds; keyTransform uses 13 and 23 instead.
        return b ^ rotl(b, 2) ^ rotl(b, 10) ^ rotl(b, 18) ^ rotl(b, 24);
    }

    private static long keyTransform(long a) {
        long b = tau(a);
        return b ^ rotl(b, 13) ^ rotl(b, 23);
    }

    /**
     * Rotates within 32 bits stored in a long. The first mask drops higher bits so they cannot
     * shift into the result, and the second cuts the bits pushed past bit 31. Callers pass n from
     * 2 to 24.
     */
    private static long rotl(long x, int n) {
        x &= 0xffffffffL;
        return ((x << n) | (x >>> (32 - n))) & 0xffffffffL;
    }

    /**
     * Reads four bytes big-endian into a non-negative long; the & 0xff stops a byte such as 0x80
     * from sign-extending.
     */
    private static long getInt(byte[] b, int off) {
        return ((long) (b[off] & 0xff) << 24) | ((long) (b[off + 1] & 0xff) << 16)
                | ((long) (b[off + 2] & 0xff) << 8) | (long) (b[off + 3] & 0xff);
    }

    /**
     * Writes the low 32 bits big-endian; each cast keeps only the low byte of the shifted value.
     */
    private static void putInt(byte[] b, int off, long v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private static byte[] pad(byte[] input) {
        // Always adds 1 to 16 bytes, each holding the value p. A 20-byte input gets p = 12 and
        // becomes 32 bytes ending in twelve 0x0c. A 16-byte input gets a full extra block of 0x10,
        // and an empty input becomes sixteen 0x10 bytes.
        int p = 16 - input.length % 16;
        byte[] out = Arrays.copyOf(input, input.length + p);
        for (int i = input.length; i < out.length; i++) {
            out[i] = (byte) p;
        }
        return out;
    }

    private static byte[] unpad(byte[] input) {
        if (input.length == 0) {
            throw new IllegalArgumentException("empty cipher text");
        }
        // The last byte gives the pad length; a value outside 1..16 or longer than the data
        // throws.
        int p = input[input.length - 1] & 0xff;
        if (p < 1 || p > 16 || p > input.length) {
            throw new IllegalArgumentException("bad padding");
        }
        // Every pad byte must equal p. With a last byte of 5, the last five bytes must all be 5,
        // and the result is five bytes shorter.
        for (int i = input.length - p; i < input.length; i++) {
            if ((input[i] & 0xff) != p) {
                throw new IllegalArgumentException("bad padding");
            }
        }
        return Arrays.copyOf(input, input.length - p);
    }
}
