package com.evvemex.vincent.utils;

/**
 * Packs camera Y/U/V planes into one NV21 (YUV 4:2:0 semi-planar, V before U) buffer.
 */
public class ImageUtil {

    /**
     * From planes whose chroma bytes sit every second byte (pixel stride 2, as the camera gives
     * YUV_420_888 with interleaved chroma, so the U and V arrays are half as long as Y) to NV21.
     */
    public static void yuv422ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] nv21, int stride, int height) {
        System.arraycopy(y, 0, nv21, 0, Math.min(y.length, stride * height));
        int offset = stride * height;
        for (int index = 0; index < u.length && index < v.length && offset + 1 < nv21.length; index += 2) {
            nv21[offset++] = v[index];
            nv21[offset++] = u[index];
        }
    }

    /**
     * From 4:2:0 planes (U and V each stride/2 wide and height/2 high) to NV21.
     */
    public static void yuv420ToYuv420sp(byte[] y, byte[] u, byte[] v, byte[] nv21, int stride, int height) {
        System.arraycopy(y, 0, nv21, 0, Math.min(y.length, stride * height));
        int offset = stride * height;
        int chroma = Math.min(Math.min(u.length, v.length), (nv21.length - offset) / 2);
        for (int i = 0; i < chroma; i++) {
            nv21[offset++] = v[i];
            nv21[offset++] = u[i];
        }
    }
}
